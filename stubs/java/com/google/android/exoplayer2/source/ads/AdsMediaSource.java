// Stand-in for com.google.android.exoplayer2.source.ads.AdsMediaSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a source that plays ads within its content. The stand-in player reads
// nothing from it, so no ads are asked for and the ad view group is not used.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {

    /** @param adUiViewGroup The view group that shows the ad UI over the player. */
    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader,
                          ViewGroup adUiViewGroup) {
    }
}
