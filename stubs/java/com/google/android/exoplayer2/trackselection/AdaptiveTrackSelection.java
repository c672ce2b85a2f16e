// Stand-in for com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a selection that switches between the tracks of a group by the measured
// bandwidth. The stand-in player maps no tracks, so no selection is made.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class AdaptiveTrackSelectionFactory implements TrackSelection.Factory {

        /** @param bandwidthMeter Tells the bandwidth the selections adapt to. */
        public AdaptiveTrackSelectionFactory(BandwidthMeter bandwidthMeter) {
        }
    }
}
