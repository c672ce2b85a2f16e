// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelection (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a selection of tracks of one group; the app only hands factories on.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes the selections of one kind (fixed, adaptive …). */
    interface Factory {
    }
}
