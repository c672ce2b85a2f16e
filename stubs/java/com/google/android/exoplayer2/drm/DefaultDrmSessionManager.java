// Stand-in for com.google.android.exoplayer2.drm.DefaultDrmSessionManager (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the manager of the sessions of one DRM scheme. The stand-in player reads no
// media, so no session is opened and no license is fetched: the listener hears nothing.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    /**
     * @param optionalKeyRequestParameters Extra parameters for the key requests, or null.
     * @param eventHandler                 The handler the listener is told on.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                    DrmSessionEventListener eventListener) {
    }
}
