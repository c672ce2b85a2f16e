/*
 * Sends playback to a set-top box through StbControl. The presenter's saved state becomes an event
 * bundle, optionally with a start position, and is queued on the box controller. The controller
 * then marks itself playing, tells the view playback started and shows the box status as casting
 * text. Most other operations do nothing and report zero or false, so position, duration, seeking
 * and toggling have no effect here.
 */
package app.norvator.tv.norvator.playback.cast;

import android.os.Bundle;
import android.util.Log;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.Subtitles;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.stb.StbControl;
import app.norvator.tv.norvator.stb.StbEventBundles;

import nl.wellaria.gelsennettv.R;

public class StbPlayerController extends PlayerControllerBase {
    private static final String TAG = "StbPlayerController";
    private final StbControl stbServerController;
    private boolean isPlaying;

    public StbPlayerController(LifecycleObservableActivity activity, PlayerView playerView, StbControl stbServerController, PlayerErrors playbackListener) {
        super(activity, playerView, playbackListener);
        this.stbServerController = stbServerController;
    }

    private void startStbPlayback(long from) {
        Bundle bundle = playerView.getPresenter().saveState();

        // play and playImmediately pass 0, which is added; negative values leave the position out.
        // The value goes to withPositionSecs unchanged.
        if (from >= 0) {
            StbEventBundles.withPositionSecs(bundle, from);
        }

        stbServerController.queueEvent(bundle);

        // Set as soon as the event is queued; only stopPlayback sets it back to false.
        isPlaying = true;
        playerView.onPlaybackStarted();

        // The text is the selected-box string, a space, then the controller's current status.
        showCastingText(activity.getString(R.string.selected_stb) + " " + this.stbServerController.getStatus());
    }

    @Override
    public void playImmediately(MediaUrl url) {
        playImmediatelyFrom(url, 0);
    }

    @Override
    public void playImmediatelyFrom(MediaUrl url, long from) {
        Log.d(TAG, "playUrl: " + url);
        startStbPlayback(from);
    }

    @Override public void setSubtitles(Subtitles subtitles) { }

    @Override
    public void togglePlayback(boolean pauseFromAudioFocus) {
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        isPlaying = false;
        Log.d(TAG, "stopPlayback");
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override public void releaseResources() { }

    @Override public long getPosition() { return 0; }

    @Override public long getDuration() { return 0; }

    @Override public void resume() { }

    @Override public void onPause() { }

    @Override public void onStop() { }

    @Override public void seekTo(long position) { }

    @Override
    public String getStreamUrl() {
        return "";
    }

    @Override
    public boolean isStreamInitialized() {
        return false;
    }
}
