// Stand-in for com.google.android.exoplayer2.ExoPlayer (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a Player that is prepared with a MediaSource.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /**
     * Prepares the player to play the source. With resetPosition false, a position set by seekTo
     * before is kept.
     */
    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
