// Stand-in for com.google.android.exoplayer2.drm.DrmSessionEventListener (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): hears the errors of a DRM session manager (empty default).
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.source.MediaSource;

public interface DrmSessionEventListener {

    default void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
    }
}
