// Stand-in for com.google.android.exoplayer2.drm.FrameworkMediaDrm (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the platform DRM for one scheme. The stand-in holds no platform MediaDrm, as
// nothing is decrypted.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {

    private FrameworkMediaDrm() {
    }

    /** @throws UnsupportedDrmException where the device does not support the scheme. */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        return new FrameworkMediaDrm();
    }
}
