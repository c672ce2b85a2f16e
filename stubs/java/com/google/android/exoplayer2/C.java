// Stand-in for com.google.android.exoplayer2.C (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the constants the app reads.
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

    /** A time (or duration) that is not known, e.g. the duration of a live stream. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_VIDEO = 2;

    /** The UUID of the Widevine DRM scheme. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private C() {
    }
}
