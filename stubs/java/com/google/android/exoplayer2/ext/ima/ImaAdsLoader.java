// Stand-in for com.google.android.exoplayer2.ext.ima.ImaAdsLoader (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the loader of the IMA extension (not served in any version). Ads are not
// rebuilt here: the loader asks for no ad tag and holds nothing to release, so the content plays
// without ads.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ads.AdsLoader;

public final class ImaAdsLoader implements AdsLoader {

    public ImaAdsLoader(Context context, Uri adTagUri) {
    }

    @Override
    public void release() {
    }
}
