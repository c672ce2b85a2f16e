/*
 * Tracks one playback for statistics and quality-of-service reporting. onPlaybackStarted stores
 * the item's stats type and id and sends a "play" event once. It then opens a QoS session and
 * starts a five-minute heartbeat that reports "playing" or "pause". stop() closes the QoS session,
 * sends an "end" event and resets the state so the next playback starts fresh. A lazily created
 * UUID is shared by every state event and the QoS session until stop() clears it. setMediaUrl may
 * come before or after the QoS session starts, and media details are sent once both the URL and
 * the item's QoS info exist.
 */
package app.norvator.tv.norvator.stats;

import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api3.QoSTransaction;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.stats.qos.PlayerQoSStatsViewManager;
import app.norvator.tv.norvator.stats.qos.QoSInfoProvider;
import app.norvator.tv.norvator.stats.qos.SystemTimeSource;
import app.norvator.tv.norvator.stats.reporting.StatsListener;

import java.util.UUID;

import javax.inject.Inject;

import nl.wellaria.qualityofservice.QosReporter;
import nl.wellaria.qualityofservice.QosSession;
import nl.wellaria.qualityofservice.object.PlaybackSession;
import nl.wellaria.qualityofservice.object.StreamSnapshot;

public class PlayerStatsTracker {
    private static final long EVENTS_DELAY = 1000 * 60 * 5; //5 minutes

    private PlayerQoSStatsViewManager playerQoSStatsViewManager;
    private QosReporter qoSManager;
    private String type;
    private String id;
    /**
     * isPlayerInitialized limits the "play" event and the QoS start to once per playback, and
     * isCounting keeps the heartbeat from being started twice.
     */
    private boolean isPlayerInitialized = false;
    private boolean isCounting = false;
    private boolean mIsPaused = false;
    private String UUIDString;
    private PlayerStatsModel playerStatsModel;
    private final ServiceComponent dp;
    private StatsListener statisticsManager;
    /**
     * True from startQoS until stop(). It decides whether a newly set media URL fills in pending
     * details or starts the session.
     */
    private boolean qosInitialized = false;
    private MediaUrl mediaUrl;

    /**
     * Repeating heartbeat: each five-minute run sends the current pause or playing state and then
     * restarts itself, so it stops only when stop() cancels it.
     */
    private final CountDownTimer IsPlayingCountdownTimer = new CountDownTimer(EVENTS_DELAY, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            sendStats(createStateEvent(mIsPaused ? "pause" : "playing"));
            IsPlayingCountdownTimer.start();
        }
    };

    @Inject
    public PlayerStatsTracker(ServiceComponent dp, PlayerStatsModel playerStatsModel, StatsListener statisticsManager) {
        this.playerStatsModel = playerStatsModel;
        this.dp = dp;
        this.statisticsManager = statisticsManager;
        setUp();
    }

    private void setUp() {
        QoSTransaction senderTransaction;
        // The stream-start mark is taken when the tracker is built, not in onPlaybackStarted.
        playerQoSStatsViewManager = new PlayerQoSStatsViewManager(playerStatsModel.getQosOverlayView(), new SystemTimeSource());
        playerQoSStatsViewManager.markStreamStart();
        QoSInfoProvider qoSInfoProvider = new QoSInfoProvider(dp);
        senderTransaction = new QoSTransaction(dp);
        // The same QoSInfoProvider fills three of the session's roles and supplies the player
        // name, with QoSTransaction as the sender.
        qoSManager = new QosSession(qoSInfoProvider, qoSInfoProvider, qoSInfoProvider.getPlayerName(), senderTransaction, qoSInfoProvider);


        // Content and device ids are set each time the current user emits, so they may arrive
        // after a session has already started.
        dp.getCurrentUser().subscribe(userInfo -> {
            qoSManager.setContentId(userInfo.getCommunityName());
            qoSManager.setDeviceId(userInfo.getBrandName());
        });
    }

    public void updatePlayState(boolean isPaused, String msisdn) {
        // Updates are ignored unless the given id matches the stats id stored by onPlaybackStarted
        // and stats are active.
        if (!msisdn.equals(id) || !playerStatsModel.isActive()) return;
        mIsPaused = isPaused;

        // Sends "play" or "pause", while the heartbeat reports "playing" instead of "play".
        sendStats(createStateEvent(isPaused ? "pause" : "play"));
        if (qoSManager != null)
            qoSManager.setPlayerState(StreamSnapshot.PlayerState.PAUSED, mIsPaused);
    }

    public void stop() {

        // Clearing INIT and PLAYING before stopSession, and resetting qosInitialized, lets the
        // next startQoS open a new session.
        if (qoSManager != null) {
            qoSManager.setPlayerState(StreamSnapshot.PlayerState.INIT, false);
            qoSManager.setPlayerState(StreamSnapshot.PlayerState.PLAYING, false);
            qoSManager.stopSession();
            qosInitialized = false;
        }

        // A non-null UUID means a state event or QoS session was created since the last stop, so
        // "end" goes out at most once per playback. Clearing it makes the next event create a new
        // session id.
        if (UUIDString != null) {
            // recordFinalEvent flushes the batch at once instead of waiting for the batching
            // timer.
            statisticsManager.recordFinalEvent(createStateEvent("end"));
            playerQoSStatsViewManager.reset();
            isPlayerInitialized = false;
            UUIDString = null;
            if (isCounting) {
                IsPlayingCountdownTimer.cancel();
                isCounting = false;
            }
        }


    }

    /**
     * When stats are inactive, it returns without touching any state, so no "play" event, QoS
     * session or heartbeat starts.
     */
    public void onPlaybackStarted(MediaIdentifier mediaIdentifier) {
        if (!playerStatsModel.isActive()) {
            return;
        }

        type = mediaIdentifier.getStatsType();
        id = mediaIdentifier.getStatsId();
        reportPlay();
    }

    public PlayerQoSStatsViewManager getPlayerQoSStatsViewManager() {
        return playerQoSStatsViewManager;
    }

    /**
     * After the first call, later calls only make sure the heartbeat is running. For example, a
     * second onPlaybackStarted in the same playback sends no new event.
     */
    private void reportPlay() {
        if (!isPlayerInitialized) {
            sendStats(createStateEvent("play"));
            startQoS();
            isPlayerInitialized = true;
        }

        startCountdown();
    }

    /**
     * The first "play" event creates the id here, and startQoS then reuses the same string as the
     * QoS session key.
     */
    private String getOrCreateUuid() {

        if (null == UUIDString) {
            UUIDString = UUID.randomUUID().toString();
        }
        return UUIDString;
    }

    private void sendStats(StatsEvent event) {
        statisticsManager.recordEvent(event);
    }

    private void startCountdown() {
        if (!isCounting) {
            IsPlayingCountdownTimer.start();
            isCounting = true;
        }
    }

    private PlaybackStateEvent createStateEvent(String eventName) {
        // Type and id are whatever onPlaybackStarted last stored; they stay null if no playback
        // has started.
        return new PlaybackStateEvent(type, eventName, id, getOrCreateUuid(), playerStatsModel.getStartPosition());
    }


    public QosReporter getQoSManager() {
        return this.qoSManager;
    }


    public void setMediaUrl(MediaUrl mediaUrl) {
        // Example: reportPlay started QoS while mediaUrl was null, so sendMediaInfo skipped the
        // details, and this first URL now sends them. Otherwise startQoS runs, and it opens a
        // session only when none is active, so a replacement URL during an active session is
        // stored but not sent.
        boolean detailsPending = this.mediaUrl == null && qosInitialized;
        this.mediaUrl = mediaUrl;
        if (detailsPending) {
            sendMediaInfo();
        } else {
            startQoS();
        }
    }

    public void updateConnectionType() {
        // Inside this class it is reached only through sendMediaInfo, after startQoS has made sure
        // qoSManager is set.
        qoSManager.setConnectionType(getConnectionType());
    }

    private void startQoS() {
        if (qoSManager != null && !qosInitialized) {
            // Any earlier session is stopped before a new one starts under the shared UUID.
            qoSManager.stopSession();
            qoSManager.startSession(getOrCreateUuid());
            sendMediaInfo();
            qosInitialized = true;
        }
    }

    private void sendMediaInfo() {
        updateConnectionType();
        // The connection type is refreshed each time the details are sent.
        final Pair<String, PlaybackSession.StreamType> qosInfoPair = playerStatsModel.getPlaybackItem().getQosInfo();
        final String channelid = playerStatsModel.getChannelId();
        final String playbacksessionid = playerStatsModel.getPlaybackSessionId();
        final String userId = playerStatsModel.getUserId();
        // Session details are sent only when the playback item supplies QoS info and the media URL is known.
        if (qosInfoPair != null && mediaUrl != null) {
            qoSManager.setSessionDetails(mediaUrl.getUrl(), qosInfoPair.first, qosInfoPair.second, channelid,
                    playbacksessionid, userId, mediaUrl.getVideoType());
        }

    }


    private PlaybackSession.ConnectionType getConnectionType() {
        // With no active network, the 0 fallback goes to the default branch and reports MOBILE, as
        // does any type other than 1 and 9.
        ConnectivityManager connectionManager = playerStatsModel.getConnectivityManager();
            // 1 is ConnectivityManager.TYPE_WIFI, 9 is ConnectivityManager.TYPE_ETHERNET
            switch (connectionManager.getActiveNetworkInfo() != null ?
                    connectionManager.getActiveNetworkInfo().getType() : 0) {
                case 1:
                    return PlaybackSession.ConnectionType.WIFI;
                case 9:
                    return PlaybackSession.ConnectionType.ETHERNET;
                default:
                    return PlaybackSession.ConnectionType.MOBILE;
        }
    }

}
