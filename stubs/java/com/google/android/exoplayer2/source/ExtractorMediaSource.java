// Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a source of one plain media file. The stand-in player reads nothing from it,
// so it loads nothing and its listener hears nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private ExtractorMediaSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /** The listener would be told of the loads on the handler. */
        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler,
                                                      MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource();
        }
    }
}
