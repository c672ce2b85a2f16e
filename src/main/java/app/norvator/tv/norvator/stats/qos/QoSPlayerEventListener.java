/*
 * Extends the playback event listener to feed ExoPlayer events to the on-screen stats view manager
 * and, when present, the QosReporter. Player states are mapped to reporter states and a buffering
 * flag, which is mirrored to the buffer time-out listener. Dropped frames, bitrate and bandwidth
 * samples go to both sinks, and video formats go to an optional format listener. Each override
 * calls super first so the base listener still sees every event.
 */
package app.norvator.tv.norvator.stats.qos;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.playback.exoplayer.PlaybackEventListener;

import nl.wellaria.qualityofservice.QosReporter;
import nl.wellaria.qualityofservice.object.StreamSnapshot;

public class QoSPlayerEventListener extends PlaybackEventListener {

    private final PlayerQoSStatsViewManager playerQoSStatsViewManager;
    private final QosReporter qoSManager;
    /**
     * Optional and settable after construction; while null, format callbacks are skipped.
     */
    private ValueListener<Format> videoformatListener;
    /**
     * Only called inside the qoSManager null check, so it is required whenever a reporter is
     * given.
     */
    private final ValueListener<Boolean> bufferTimeOutListener;

    public QoSPlayerEventListener(MappingTrackSelector trackSelector, PlayerQoSStatsViewManager playerQoSStatsViewManager, QosReporter qoSManager,ValueListener<Boolean> bufferTimeOutListener) {
        super(trackSelector);
        this.playerQoSStatsViewManager = playerQoSStatsViewManager;
        this.qoSManager = qoSManager;
        this.bufferTimeOutListener = bufferTimeOutListener;
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        super.onLoadStarted(windowIndex,mediaPeriodId,loadEventInfo,mediaLoadData);
        // Every load start calls this, but markStreamStart keeps only the first time until reset.
        playerQoSStatsViewManager.markStreamStart();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (qoSManager != null) {
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    // IDLE is reported as INIT only when playback is requested; idle without it
                    // reports no state here.
                    if (playWhenReady) {
                        qoSManager.setPlayerState(StreamSnapshot.PlayerState.INIT,true);
                    }
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    // Entering buffering raises the reporter's buffering flag and signals true to
                    // the time-out listener.
                    qoSManager.setPlayerState(StreamSnapshot.PlayerState.BUFFERING,true);
                    bufferTimeOutListener.give(true);

                    break;
                case ExoPlayer.STATE_READY:
                    // READY reports PLAYING true only when playWhenReady is set, so a paused ready
                    // player reports PLAYING false.
                    if (playWhenReady) {
                        qoSManager.setPlayerState(StreamSnapshot.PlayerState.PLAYING,true);
                    } else {
                        qoSManager.setPlayerState(StreamSnapshot.PlayerState.PLAYING,false);
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    qoSManager.setPlayerState(StreamSnapshot.PlayerState.PLAYING,false);
                    break;
            }

            // Every non-buffering state clears the buffering flag after its own state is sent; for
            // example, BUFFERING to READY sends PLAYING true, then BUFFERING false, then false to
            // the time-out listener.
            if (playbackState!=ExoPlayer.STATE_BUFFERING){
                qoSManager.setPlayerState(StreamSnapshot.PlayerState.BUFFERING,false);
                bufferTimeOutListener.give(false);
            }
            // The state label is updated only inside the reporter check, so without a reporter the
            // label stays unchanged.
            playerQoSStatsViewManager.setSessionLabel(getPlaybackStateName(playbackState));
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        super.onLoadCompleted(windowIndex,mediaPeriodId,loadEventInfo,mediaLoadData);
        if (videoformatListener!=null) {
            // Only video-track loads pass their format on; audio and text loads are ignored.
            if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
                videoformatListener.give(mediaLoadData.trackFormat);
            }
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        super.onDroppedFrames(count, elapsedMs);
        // The view manager accumulates the count into a session total, while the reporter receives
        // each event's count.
        playerQoSStatsViewManager.addDroppedFrames(count);
        if (qoSManager != null) {
            qoSManager.addDroppedFrames(count);
        }
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        super.onVideoInputFormatChanged(format);
        if (videoformatListener!=null) videoformatListener.give(format);
        // The int bitrate is widened to long for both the view and the reporter.
        playerQoSStatsViewManager.setBitrate((long) format.bitrate);
        if (qoSManager != null) {
            qoSManager.setBitrate((long) format.bitrate);
        }
    }

    public void setVideoFormatListener(ValueListener<Format> videoformatListener) {
        this.videoformatListener = videoformatListener;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        super.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        // The bitrate estimate is shown as bandwidth and added to the reporter as a bitrate
        // sample.
        playerQoSStatsViewManager.setBandwidth(bitrateEstimate);
        if (qoSManager != null) qoSManager.addBitrateSample(bitrateEstimate);

    }
}
