// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): builds the stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The stand-in player maps no tracks, so the selector is not asked. */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
                                                    MappingTrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory);
    }
}
