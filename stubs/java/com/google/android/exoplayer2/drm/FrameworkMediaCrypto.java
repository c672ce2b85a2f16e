// Stand-in for com.google.android.exoplayer2.drm.FrameworkMediaCrypto (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the crypto type of the platform DRM.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
