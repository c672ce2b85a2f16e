/*
 * Plays media on a networked dongle by sending static actions to DongleVideoService instead of
 * driving a local player. playImmediately registers a local broadcast receiver for the dongle's
 * state changes, then playOnDongle either refreshes metadata when the dongle already shows the
 * same media or starts playback, waiting for a subtitles fetch first when a channel id is known.
 * The receiver compares each state with the previous one to end loading, report errors and flip
 * the play/pause indicator on playerView. A resume position is kept as a pending seek and sent
 * once the dongle has moved past states 0 and 1. Position and duration come from the service's
 * last state intent.
 */
package app.norvator.tv.norvator.playback.cast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api3.SubtitlesApi;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.Subtitles;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.tvstick.DongleVideoService;

import io.reactivex.Observable;

import java.util.UUID;

import tv.norvator.bettercast.BettercastIPDongle;

public class TvStickPlayer extends PlayerControllerBase {

    private static final String TAG = "TvStickPlayer";

    /**
     * True from playImmediately until the receiver sees state 4 or 5, a playback error, or a step
     * from 1 to 0.
     */
    private boolean mLoading = false;
    private MediaIdentifier mCurrentMediaId;
    /**
     * Resume position still waiting to be sent as a seek; set to null once the seek is issued.
     */
    private Long mStopMarker;
    /**
     * Set by sendPendingStopMarker when the dongle was still in state 0 or 1, so the receiver
     * sends the seek on the next state-2 broadcast instead.
     */
    private boolean mShouldSendStopMarker;
    /**
     * Last state seen by the receiver; starts at 0 and is needed to detect transitions such as 1
     * to 0 or 4 to 5.
     */
    private int mPrevState = 0;
    private final BettercastIPDongle mDongle;

    /**
     * Registered in startDongleSession and unregistered in stopPlayback, so state handling only
     * runs between those calls.
     */
    private final BroadcastReceiver mDongleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dongle states handled here: 1 opening, 4 paused, 5 playing
            int state = intent.getIntExtra("nl.wellaria.android.cavmctl.extra.State", 0);

            // The deferred seek is issued at most once: both the flag and the marker are cleared
            // right after it is sent.
            if (state == 2 && mShouldSendStopMarker &&
                    mStopMarker != null) {
                DongleVideoService.startActionSeek(activity, mStopMarker);
                mShouldSendStopMarker = false;
                mStopMarker = null;
            }

            // The old state is saved before overwriting so the branches below can test
            // transitions.
            int prevState = mPrevState;
            mPrevState = state;

            String error = intent.getStringExtra("nl.wellaria.android.cavmctl.extra.PlaybackError");
            // An error extra takes priority over all state handling: loading ends, the default
            // error is shown and the play indicator is left as it was.
            if (error != null) {
                Log.w(TAG, "Dongle playback error: " + error);
                mLoading = false;
                playbackListener.showDefaultError();
            } else {
                if (mLoading) {
                    // While loading, paused or playing means the stream is up, so the
                    // keep-screen-on request is dropped; state 1 keeps waiting.
                    switch (state) {
                        case 4:
                        case 5:
                            mLoading = false;
                            playerView.setKeepScreenOn(false);
                            break;
                        case 1:
                            break;
                        default:
                            // Only a direct step from 1 to 0 counts as a failed open; for example
                            // 1 to 3 leaves mLoading true.
                            if (prevState == 1 && state == 0) {
                                Log.w(TAG, "Dongle unexpectedly left opening state");
                                mLoading = false;
                                playbackListener.showDefaultError();
                            }
                            break;
                    }
                } else {
                    switch (state) {
                        case 4:
                        case 5:
                            // Nothing to do for now
                            break;
                        case 3:
                            break;
                        default:
                            // Outside loading, a drop from 4 or 5 to any state other than 3, 4 or
                            // 5 is logged as stopped or finished.
                            if (prevState == 4 ||
                                    prevState == 5) {
                                Log.d(TAG, "Dongle playback stopped or finished");
                                mLoading = false;

                            }
                            break;
                    }
                }
                // The indicator is only set on a change into 4 or 5, so repeated broadcasts of the
                // same state leave the view alone.
                if (prevState != state) {
                    if (state == 4) {
                        playerView.setPlayingStatusOfPlayer(false);
                    } else if (state == 5) {
                        playerView.setPlayingStatusOfPlayer(true);
                    }
                }
            }
        }
    };

    public TvStickPlayer(LifecycleObservableActivity activity, PlayerView playerView, BettercastIPDongle dongle, PlayerErrors playerErrors) {
        super(activity, playerView, playerErrors);
        mDongle = dongle;
    }

    /**
     * Shows the dongle's friendly name as the casting text and starts listening for state
     * broadcasts; stopPlayback undoes the registration.
     */
    private void startDongleSession() {
        showCastingText(mDongle.getFriendlyName());

        LocalBroadcastManager.getInstance(activity).registerReceiver(
                        mDongleReceiver, new IntentFilter("nl.wellaria.android.cavmctl.broadcast.STATE_CHANGED"));
    }

    /**
     * Activity lifecycle callbacks send nothing to the dongle, so its playback continues
     * independently of the activity.
     */
    @Override
    public void resume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void playImmediatelyFrom(MediaUrl mediaUrl, long rewindPosition) {
        // Stored before starting so sendPendingStopMarker, called after play begins, finds the
        // position to seek to.
        mStopMarker = rewindPosition;
        playImmediately(mediaUrl);
    }

    @Override
    public void playImmediately(MediaUrl mediaUrl) {
        // When the service reports state 0, nothing is started, no receiver is registered and
        // mLoading is not changed.
        if (DongleVideoService.getPlaybackState() != 0) {
            startDongleSession();

            // The presenter's playback state is passed as the stopmarker flags; a presenter
            // returning 1 requests bit 1, which playOnDongle drops when the callback URL is empty.
            playOnDongle(mediaUrl.getUrl(), playerView.getPresenter().getVodItem(), playerView.getMediaIdentifier().getId(), playerView.getPresenter().getChannelId(), createReturnIntent(), mediaUrl.getDrm().getCustomData(), playerView.getPresenter().getPlaybackState(), mediaUrl.getCbUrl());

            mLoading = true;
        }
    }

    /**
     * Builds the PendingIntent that opens the dongle's home screen followed by a copy of the
     * current activity's intent, or {@link PlayerDetailsActivity} when the activity has none.
     */
    private PendingIntent createReturnIntent() {
        Intent returnIntent = activity.getIntent();
        if (null != returnIntent) {
            returnIntent = new Intent(returnIntent); // copy to avoid side effects
        } else {
            Log.w(TAG, activity.getClass() + " does not provide an intent; guessing PlayerActivity without parameters");
            returnIntent = new Intent(activity, PlayerDetailsActivity.class);
        }
        // SINGLE_TOP lets an existing top instance receive the intent, NEW_TASK lets it start from
        // outside an activity task.
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call updates the extras of an
        // existing matching PendingIntent instead of creating another.
        return PendingIntent.getActivities(
                activity,
                0,
                new Intent[]{ DongleVideoService.createHomeIntent(activity), returnIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts {@code streamURL} on the dongle, or only refreshes the metadata when the dongle
     * already plays or pauses the same media.
     *
     * @param flags         stopmarker configuration; bit 1 is dropped when no callback URL is known
     * @param stopMarkerUrl the callback URL for stopmarkers, may be empty
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void playOnDongle(String streamURL,
                              VodAsset vodAsset,
                              String programId,
                              String channelId,
                              PendingIntent stopMarkerIntent,
                              String drmCustomData,
                              int flags,
                              String stopMarkerUrl) {

        final MediaIdentifier mediaIdentifier = playerView.getMediaIdentifier();
        int playbackStatus = DongleVideoService.getPlaybackState();
        // Only in states 4 or 5 is the running media compared; if this player has not started
        // anything, it adopts the service's current media identifier first.
        if (playbackStatus == 4 || playbackStatus == 5) {
            if(mCurrentMediaId == null){
                mCurrentMediaId = DongleVideoService.getCurrentMediaIdentifier();
            }
            if(mCurrentMediaId != null){
                if(mCurrentMediaId.equals(mediaIdentifier)){
                    // the dongle already shows this media, only its metadata is refreshed

                    playerView.onPlaybackStarted();

                    DongleVideoService.startActionUpdateMetadata(activity, vodAsset,
                            mediaIdentifier);
                    return;
                }
            }

        }
        // Example: flags 1 with an empty URL drops bit 1, leaves 0 and plays without stopmarkers;
        // flags 3 leaves 2, so an error is shown and nothing plays.
        if (stopMarkerUrl.isEmpty() && flags != 0) {
            // Stopmarkers are requested, but there is no URL to send them to.
            if ((flags & 1) != 0) {
                flags &= ~1;
                Log.w(TAG, "disabling stopmarkers for " + vodAsset.mTitle + " -- no idea where to send them to");
            }
            // Any remaining flag needs the callback URL as well.
            if (flags != 0) {
                Log.e(TAG, "cannot play " + vodAsset.mTitle + " -- required callback URL missing");
                mLoading = false;
                playbackListener.showDefaultError();
                return;
            }
        }
        // Effectively-final copy for use inside the subtitles lambda.
        final int finalFlags = flags;

        String backendUrl = null;
        // backendUrl stays null without a callback URL; otherwise it becomes the URL plus
        // "&z=stats", a fresh random cookie per play, and "&t=" plus the stats type only when one
        // exists.
        if (!stopMarkerUrl.isEmpty()) {
            //build the url to do backend request

            String type = mediaIdentifier.getStatsType();
            String statsCookie = UUID.randomUUID().toString();
            backendUrl = stopMarkerUrl +
                    "&z=stats" +
                    "&s=" + statsCookie +
                    (type != null ? "&t=" + type : "");
        }

        // Recorded before starting, also before the subtitles arrive, so isPlaying and later
        // same-media checks already see the new media.
        mCurrentMediaId = mediaIdentifier;


        // Without a channel id the play starts at once with no subtitle URL.
        if (channelId == null || channelId.isEmpty()) {
            DongleVideoService.startActionPlay(activity, streamURL, vodAsset, null,
                    stopMarkerIntent, drmCustomData, finalFlags, stopMarkerUrl, backendUrl,
                    mediaIdentifier);

            playerView.onPlaybackStarted();

            sendPendingStopMarker();
        } else {

            // With a channel id, play waits for the subtitles fetch, whose stream is bound to the
            // activity lifecycle through ServiceCallAdapter; a null result is sent as an empty
            // subtitle URL.
            Observable<Subtitles> subtitlesSource = SubtitlesApi.fetchSubtitles(programId, channelId, ExApplication.getDataManager());

            String finalBackendUrl = backendUrl;
            subtitlesSource.compose(ServiceCallAdapter.wrap(activity)).subscribe(subtitles -> {
                    DongleVideoService.startActionPlay(activity, streamURL, vodAsset,
                            (subtitles == null ? "" : subtitles.getUrl()),
                            stopMarkerIntent, drmCustomData,
                            finalFlags, stopMarkerUrl, finalBackendUrl, mediaIdentifier);

                    playerView.onPlaybackStarted();

                    sendPendingStopMarker();
            });
        }

    }

    /**
     * Reads the dongle state from the last state intent, defaulting to 0 when none exists; states
     * 0 and 1 defer the seek to the receiver, any other state seeks now.
     */
    private void sendPendingStopMarker() {
        if (mStopMarker != null) {

            int state = 0;
            Intent i = DongleVideoService.getStateIntent();
            if (i != null) {
                state = i.getIntExtra("nl.wellaria.android.cavmctl.extra.State", state);
            }

            switch (state) {
                case 0:
                case 1:
                    mShouldSendStopMarker = true;
                    break;
                default:
                    DongleVideoService.startActionSeek(activity, mStopMarker);
                    mStopMarker = null;
                    break;
            }
        }
    }

    @Override
    public String getStreamUrl() {
        // No local stream exists, so the URL is always empty.
        return "";
    }

    @Override
    public void setSubtitles(Subtitles subtitles) {

    }

    @Override
    public void stopPlayback() {
        // The dongle is paused, not stopped, and the receiver is removed so no more state
        // broadcasts reach this instance.
        super.stopPlayback();

        DongleVideoService.startActionPause(activity);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mDongleReceiver);
    }

    @Override
    public void togglePlayback(boolean isInForeground) {
        // Toggles between states 4 and 5 only; any other state is ignored.
        switch (DongleVideoService.getPlaybackState()) {
            case 4:
                DongleVideoService.startActionUnpause(activity);
                break;
            case 5:
                DongleVideoService.startActionPause(activity);
                break;
        }
    }

    @Override
    public void seekTo(long position) {
        // Seeks are only sent while paused or playing; other states just log.
        switch (DongleVideoService.getPlaybackState()) {
            case 5:
            case 4:
                // Only seek if service available and playing
                DongleVideoService.startActionSeek(activity, position);

                Log.d(TAG, "onProgressChanged");


                break;
            default:
                Log.d(TAG, "Trying to change progress, but mService is not available or not playing!");
                break;
        }
    }

    @Override
    public boolean isPlaying() {

        // True only when this player has started or adopted media and the dongle reports state 5.
        return mCurrentMediaId != null && DongleVideoService.getPlaybackState() == 5;

    }

    @Override
    public long getPosition() {
        long result = 0;
        Intent i = DongleVideoService.getStateIntent();
        if (i != null) {
            result = i.getLongExtra("nl.wellaria.android.cavmctl.extra.Position", result);
        } else {
            Log.v(TAG, "Reporting 0 player time -- no DongleVideoService");
        }
        // A zero reading does not overwrite the inherited position, so the last nonzero value
        // stays available.
        if (result != 0) {
            position = result;
        }
        return result;
    }

    @Override
    public long getDuration() {
        Intent i = DongleVideoService.getStateIntent();
        // Duration is 0 when the service has no state intent.
        return (i != null) ? i.getLongExtra("nl.wellaria.android.cavmctl.extra.Duration", 0) : 0;
    }

    @Override
    public void releaseResources() {

        // Releasing leaves the dongle playing and only pushes current metadata when the state is
        // not 0 and a VodAsset exists.
        int playbackStatus = DongleVideoService.getPlaybackState();
        if (playbackStatus != 0) {
            VodAsset vodAsset = playerView.getPresenter().getVodItem();
            if(vodAsset != null){
                DongleVideoService.startActionUpdateMetadata(activity, vodAsset,
                        playerView.getMediaIdentifier());
            }
        }
    }

    @Override
    public boolean isStreamInitialized() {
        // Always false for the dongle player.
        return false;
    }
}
