// Stand-in for com.google.android.exoplayer2.video.VideoRendererEventListener (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): hears the video renderer (every event has an empty default).
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Format;

public interface VideoRendererEventListener {

    /** Frames dropped since the last report, in the given time. */
    default void onDroppedFrames(int count, long elapsedMs) {
    }

    default void onVideoInputFormatChanged(Format format) {
    }
}
