/*
 * Fills the PlayerControllerBase contract when no cast playback takes place: queries report zero,
 * false or an empty URL, and nearly every command does nothing. Only playImmediatelyFrom acts, and
 * it calls showCastingText with null; playImmediately routes there with a start of 0.
 */
package app.norvator.tv.norvator.playback.cast

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.Subtitles
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.playback.PlayerErrors
import app.norvator.tv.norvator.playback.PlayerView

class NoCastPlayer(
    activity: LifecycleObservableActivity,
    playerView: PlayerView,
    playerErrors: PlayerErrors,
    ) : PlayerControllerBase(activity, playerView, playerErrors) {

    override fun getStreamUrl(): String {
        return ""
    }

    override fun isStreamInitialized(): Boolean {
        // Always false, so code that checks this never treats this player as having a stream.
        return false
    }

    override fun playImmediately(url: MediaUrl?) {
        playImmediatelyFrom(url, 0)
    }

    /**
     * The url and start position are ignored; no media is loaded anywhere.
     */
    override fun playImmediatelyFrom(url: MediaUrl?, startFrom: Long) {
        showCastingText(null)
    }

    override fun releaseResources() {
        //All Empty
    }

    override fun stopPlayback() {
        //All Empty
    }

    override fun seekTo(seekPosition: Long) {
        //All Empty
    }

    override fun resume() {
        //All Empty
    }

    /**
     * Progress, duration and position all read as 0, and setProgress discards its value, so resume
     * saving through progress checks never sees a positive value.
     */
    override fun getProgress(): Long {
        return 0
    }

    override fun setProgress(progress: Long) {
        //All Empty
    }

    override fun getDuration(): Long {
        return 0
    }

    override fun getPosition(): Long {
        return 0
    }

    override fun togglePlayback(playWhenReady: Boolean) {
        //All Empty
    }

    override fun setSubtitles(subtitles: Subtitles?) {
        //No implementation for NoCastPlayer
    }

    public override fun onStop() {
        //All Empty
    }

    public override fun onPause() {
        //All Empty
    }

    override fun isPlaying(): Boolean {
        return false
    }
}
