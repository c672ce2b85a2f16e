// Stand-in for com.google.android.exoplayer2.drm.DrmSession (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a DRM session; the app only tests an error for its exception type.
package com.google.android.exoplayer2.drm;

public interface DrmSession {

    /** A session that failed (e.g. its license could not be fetched). */
    class DrmSessionException extends Exception {

        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }
}
