// Stand-in for com.google.android.exoplayer2.drm.UnsupportedDrmException (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the device cannot use the DRM scheme; reason tells why.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {

    /** The device does not support the scheme. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
