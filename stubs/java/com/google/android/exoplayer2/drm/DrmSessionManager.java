// Stand-in for com.google.android.exoplayer2.drm.DrmSessionManager (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): manages the DRM sessions of the media of the crypto type T; the app only
// hands it on.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
