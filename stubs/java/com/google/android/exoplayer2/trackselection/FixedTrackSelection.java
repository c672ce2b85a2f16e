// Stand-in for com.google.android.exoplayer2.trackselection.FixedTrackSelection (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a selection of one fixed track.
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {

    private FixedTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory() {
        }
    }
}
