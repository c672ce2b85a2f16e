/*
 * Drives local playback through an ExoPlayer instance built by the factory, and mirrors its state
 * into the PlayerView. Each play call releases any existing player, copies the URL, video type and
 * DRM license URL from the MediaUrl, records a start position in stopMarker, then builds, seeks
 * and prepares the player. Releasing the player on pause, stop or stopPlayback saves its position
 * and duration. resume can then rebuild the player at that position, and getDuration can still
 * report a value while no player exists. Player state callbacks switch keep-screen-on and report
 * the start and end of playback to the view.
 */
package app.norvator.tv.norvator.playback.cast;

import android.view.View;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.exoplayer.ExoPlayer2Factory;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class ExoPlayerController implements PlayerController, Player.EventListener, SimpleExoPlayer.VideoListener {
    private LifecycleObservableActivity activity;
    private PlayerView playerView;

    private SimpleExoPlayer player;
    private ExoPlayer2Factory factory;

    private String streamUrl;
    private int videoType;
    /**
     * Position in milliseconds to seek to on the next prepare. Values of zero or below, including
     * IGNORE_STOP_MARKER_TIME_RESTRICTION, mean no seek; seekToStopMarker clears it once used.
     */
    private long stopMarker;
    /**
     * Snapshot taken in releasePlayer just before the player is released, so these outlive the
     * player; resume and getDuration read them while player is null.
     */
    private long playerPosition;
    private long playerDuration;
    private String licenseUrl;

    /**
     * Last non-zero position seen by getPosition, or the value given to setProgress.
     */
    private long lastProgress;

    private boolean streamInitialized;
    /**
     * True from preparePlayer until releasePlayer; STATE_READY only reports playback start while
     * it is set.
     */
    private boolean afterPrepare;

    private static final int IGNORE_STOP_MARKER_TIME_RESTRICTION = -1;

    public ExoPlayerController(LifecycleObservableActivity activity, PlayerView playerView, ExoPlayer2Factory factory) {
        this.activity = activity;
        this.playerView = playerView;
        this.factory = factory;

        playerView.getControls().setMirrored(false);
    }

    @Override
    public void play(MediaUrl url) {
        playFrom(url, IGNORE_STOP_MARKER_TIME_RESTRICTION);
    }

    @Override
    public void playFrom(MediaUrl url, long from) {
        if (player != null) {
            releasePlayer();
        }
        // loadStream resets stopMarker to -1, so the marker must be assigned after it; swapping
        // the two lines would drop the requested start position.
        loadStream(url);
        this.stopMarker = from;
        preparePlayer();
    }

    @Override
    public void playImmediately(MediaUrl url) {
        playImmediatelyFrom(url, IGNORE_STOP_MARKER_TIME_RESTRICTION);
    }

    @Override
    public void playImmediatelyFrom(MediaUrl url, long from) {
        if (player != null) {
            releasePlayer();
        }
        loadStream(url);
        this.stopMarker = from;
        preparePlayer();
        // Unlike playFrom, this asks the player to start as soon as it is ready.
        player.setPlayWhenReady(true);
    }

    private void loadStream(MediaUrl url) {
        stopMarker = IGNORE_STOP_MARKER_TIME_RESTRICTION;
        playerView.getStatsController().setMediaUrl(url);

        streamUrl = url.getUrl();
        videoType = url.getVideoType();
        licenseUrl = url.getDrm().getLaUrl();

        playerView.getControls().setPauseIcon(false);
        playerView.setPlayingStatusOfPlayer(false);
        playerView.getControls().onPlaybackStateChanged();
        // Stays true until releasePlayer, which makes isStreamInitialized true even before
        // prepare.
        streamInitialized = true;
    }

    private void preparePlayer() {
        // The listeners and the surface are attached only when a player is newly created, so a
        // reused player does not get them twice.
        if (player == null) {
            player = factory.createPlayer(
                    streamUrl,
                    videoType,
                    licenseUrl,
                    playerView.getStatsController());
            player.addListener(this);
            player.setVideoListener(this);
            player.addListener(factory.getEventLogger());
            player.setAudioDebugListener(factory.getEventLogger());
            player.addVideoDebugListener(factory.getEventLogger());
            player.addMetadataOutput(factory.getEventLogger());
            player.setVideoSurface(playerView.getSurfaceView().getHolder().getSurface());
        }
        // prepare below passes resetPosition false, so this seek survives and loading starts at
        // the marker; resetState true drops the previous source's state.
        seekToStopMarker();
        player.prepare(factory.getMediaSourceWithAds(), false, true);
        afterPrepare = true;
    }

    private void releasePlayer() {
        if (player != null) {
            // Track selection is cleared before the player is released.
            releaseResources();

            afterPrepare = false;
            streamInitialized = false;
            // Position and duration are read while the player still exists, because it is nulled
            // two lines later.
            playerPosition = player.getCurrentPosition();
            playerDuration = player.getDuration();
            player.release();
            player = null;
            factory.release();

        }
    }

    @Override
    public void stopPlayback() {
        releasePlayer();
    }


    @Override
    public void togglePlayback(boolean pauseFromAudioFocus) {
        // Nothing has been loaded yet, so there is nothing to toggle.
        if (streamUrl == null) {
            return;
        }
        // After a release, the last loaded stream is rebuilt here; stopMarker has already been
        // consumed, so playback starts from the default position.
        if (player == null) {
            preparePlayer();
        }

        // A pause caused by audio focus always sets playWhenReady to false; otherwise the call
        // flips the current state.
        if (!isPlaying() && !pauseFromAudioFocus) {
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public long getPosition() {
        // Yields 0 with no player or while the duration is C.TIME_UNSET. Zero is not stored, so
        // lastProgress keeps the last real position.
        long position = player == null ? 0 :
                player.getDuration() == C.TIME_UNSET ? 0 : player.getCurrentPosition();
        if (position != 0) {
            lastProgress = position;
        }

        return position;
    }

    @Override
    public long getDuration() {
        // With no player, falls back to the duration saved at release. The > 0 check also filters
        // C.TIME_UNSET, which is negative, so that case yields 0.
        return player == null ?
                playerDuration > 0 ? playerDuration : 0 :
                player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
    }

    @Override
    public void resume() {

        // The saved position becomes the seek target. The player is rebuilt only when a position
        // above zero was saved, and playWhenReady is not set here.
        if (streamUrl != null && !isPlaying()) {
            stopMarker = playerPosition;
            if (playerPosition > 0) {
                preparePlayer();
            }
        }
    }

    @Override
    public void onPause() {
        releasePlayer();
    }

    @Override
    public void onStop() {
        releasePlayer();
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
           // Clamps to the range from 0 to the duration. With a duration of 60000, -500 becomes 0
           // and 90000 becomes 60000; with an unknown duration the seek goes to 0.
           long newPosition = player.getDuration() == C.TIME_UNSET ? 0 : Math.min(Math.max(0, position), getDuration());
           player.seekTo(newPosition);
        }
    }

    @Override
    public long getProgress() {
        return lastProgress;
    }

    @Override
    public void setProgress(long position) {
        lastProgress = position;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                playerView.setKeepScreenOn(true);
                break;
            case Player.STATE_ENDED:
                playerView.setKeepScreenOn(false);
                playerView.onPlaybackEnded();
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                playerView.setKeepScreenOn(false);
                // READY also occurs while paused and after every seek or rebuffer. Playback start
                // is reported only when play is requested, and it can be reported again for each
                // such READY until release.
                if (afterPrepare && playWhenReady) {
                    factory.updateVideoTrackIndex(player);
                    playerView.onPlaybackStarted();
                }
                break;
            default:
                break;

        }
    }

    private void seekToStopMarker() {
        // The marker is consumed so that a later prepare on the same player does not jump back to
        // it.
        if (stopMarker > 0) {
            player.seekTo(stopMarker);
            stopMarker = IGNORE_STOP_MARKER_TIME_RESTRICTION;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        factory.onPlayerError(error);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (playerView.getRatioFrameLayout() != null) {
            // Display ratio uses the pixel aspect ratio: 1920 × 1.0 / 1080 gives about 1.78. A
            // height of 0 gives 1 and so avoids dividing by zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            playerView.getRatioFrameLayout().setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    public void attachView(View view) {
        playerView.refreshMediaInfo();
        // Opens the factory's track selection UI for the given view after the view's media info is
        // refreshed.
        factory.showTrackSelection(activity, view);
    }

    public void releaseResources() {
        factory.clearTrackSelection();
    }

    @Override
    public String getStreamUrl() {
        return this.streamUrl;
    }

    @Override
    public boolean isStreamInitialized() {
        // True from loadStream until releasePlayer clears both flags.
        return streamInitialized || afterPrepare;
    }
}
