// Stand-in for com.google.android.exoplayer2.source.dash.DashMediaSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a DASH stream. The stand-in player reads nothing from it, so it loads no
// manifest and its listener hears nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {

    private DashMediaSource() {
    }

    public static final class Factory {

        /** @param manifestDataSourceFactory Loads the manifest (the chunks are loaded by the chunk source). */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        /** The listener would be told of the loads on the handler. */
        public DashMediaSource createMediaSource(Uri manifestUri, Handler eventHandler,
                                                 MediaSourceEventListener eventListener) {
            return new DashMediaSource();
        }
    }
}
