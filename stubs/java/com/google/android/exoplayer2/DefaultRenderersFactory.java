// Stand-in for com.google.android.exoplayer2.DefaultRenderersFactory (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the factory the app hands to ExoPlayerFactory; the stand-in player builds no
// renderers from it.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory {

    /** Only the platform decoders, no extension renderers. */
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode) {
    }
}
