// Stand-in for com.google.android.exoplayer2.Player (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the player states, the calls the app makes on a player, and the listener the
// app implements (every event has an empty default).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media is prepared (also after release). */
    int STATE_IDLE = 1;
    /** Prepared, but the player cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Prepared and able to play at once; it plays when playWhenReady is set. */
    int STATE_READY = 3;
    /** The media has been played to its end. */
    int STATE_ENDED = 4;

    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getCurrentPosition();

    /** The duration in ms, or {@link C#TIME_UNSET} when it is not known. */
    long getDuration();

    /** The track type ({@code C.TRACK_TYPE_*}) of the renderer at the index. */
    int getRendererType(int index);

    void release();
}
