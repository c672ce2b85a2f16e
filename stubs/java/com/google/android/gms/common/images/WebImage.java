// Stand-in for com.google.android.gms.common.images.WebImage (Google Play services, not served for
// the support library): an image address in cast metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
