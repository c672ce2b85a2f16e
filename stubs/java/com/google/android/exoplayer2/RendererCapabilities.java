// Stand-in for com.google.android.exoplayer2.RendererCapabilities (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the support levels that the track menu compares with.
package com.google.android.exoplayer2;

public interface RendererCapabilities {

    /** The renderer can play the format. */
    int FORMAT_HANDLED = 4;

    /** The renderer cannot switch between the tracks of a group while it plays. */
    int ADAPTIVE_NOT_SUPPORTED = 0;
}
