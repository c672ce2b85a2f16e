// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the media a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {

    /** Names a period of the media (the app only receives it in listeners). */
    final class MediaPeriodId {
    }
}
