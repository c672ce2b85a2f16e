/*
 * Base for the remote controllers. It routes play and playFrom to the immediate variants, keeps
 * progress in the package-visible position field, and shows or clears the casting text on the
 * controls.
 */
package app.norvator.tv.norvator.playback.cast;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.Subtitles;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerView;

import nl.wellaria.gelsennettv.R;

public abstract class PlayerControllerBase implements PlayerController {
    protected LifecycleObservableActivity activity;
    long position;
    protected PlayerView playerView;
    protected PlayerErrors playbackListener;

    PlayerControllerBase(LifecycleObservableActivity activity, PlayerView playerView, PlayerErrors playbackListener) {
        this.activity = activity;
        this.playerView = playerView;
        this.playbackListener = playbackListener;
        // Controls are mirrored for remote playback, whereas ExoPlayerController sets this to
        // false.
        playerView.getControls().setMirrored(true);
    }

    @Override
    public void play(MediaUrl url){
        playImmediately(url);

    }
    @Override
    public void playFrom(MediaUrl url, long from){
        playImmediatelyFrom(url, from);
        // Only playFrom refreshes the controls after starting; play does not.
        playerView.getControls().onPlaybackStateChanged();
    }

    void showCastingText(String deviceName) {
        // A null device name leaves the current cast text unchanged.
        if (deviceName != null) {
            playerView.getControls().setCastText(activity.getString(R.string.active_casting, deviceName));
        }
    }

    @Override
    public void stopPlayback() {
        // Clears the casting text; subclasses that override this call super so the text still goes
        // away.
        playerView.getControls().setCastText(null);
    }

    @Override
    public long getProgress() {
        return position;
    }

    @Override
    public void setProgress(long position) {
        this.position = position;
    }

    public abstract void setSubtitles(Subtitles subtitles);

    public abstract void releaseResources();
}
