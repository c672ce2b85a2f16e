// Stand-in for com.google.android.exoplayer2.source.ads.AdsLoader (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): loads the ads that an AdsMediaSource plays within its content.
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {

    void release();
}
