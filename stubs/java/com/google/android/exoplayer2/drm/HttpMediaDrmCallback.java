// Stand-in for com.google.android.exoplayer2.drm.HttpMediaDrmCallback (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): asks a license server over HTTP; with the stand-in player no license is
// asked for.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpMediaDrmCallback {

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    }
}
