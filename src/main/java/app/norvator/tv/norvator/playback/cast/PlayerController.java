/*
 * Common contract for the local and remote playback controllers: start a MediaUrl, optionally from
 * a position, toggle or seek, report position, duration and stored progress, and react to pause
 * and stop lifecycle events.
 */
package app.norvator.tv.norvator.playback.cast;

import app.norvator.tv.norvator.ds.models.stream.MediaUrl;

public interface PlayerController {

    void play(MediaUrl url);

    void playFrom(MediaUrl url, long from);

    void playImmediately(MediaUrl url);

    void playImmediatelyFrom(MediaUrl url, long from);

    void resume();

    void onPause();

    void onStop();

    void togglePlayback(boolean pauseFromAudioFocus);

    long getDuration();

    long getProgress();

    void setProgress(long position);

    long getPosition();

    void seekTo(long position);

    boolean isPlaying();

    void stopPlayback();

    String getStreamUrl();

    boolean isStreamInitialized();
}
