// Stand-in for com.google.android.exoplayer2.source.MediaSourceEventListener (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): hears the loads of a media source (every event has an empty default).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

public interface MediaSourceEventListener {

    /** One load (a manifest, a chunk …). */
    final class LoadEventInfo {

        public final Uri uri;
        /** The bytes loaded so far. */
        public final long bytesLoaded;

        public LoadEventInfo(Uri uri, long bytesLoaded) {
            this.uri = uri;
            this.bytesLoaded = bytesLoaded;
        }
    }

    /** What a load was for. */
    final class MediaLoadData {

        /** The {@code C.TRACK_TYPE_*} of the loaded media. */
        public final int trackType;
        /** The format of the loaded media, or null. */
        public final Format trackFormat;

        public MediaLoadData(int trackType, Format trackFormat) {
            this.trackType = trackType;
            this.trackFormat = trackFormat;
        }
    }

    default void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                               LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                 LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }
}
