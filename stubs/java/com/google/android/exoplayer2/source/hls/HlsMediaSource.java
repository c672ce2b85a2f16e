// Stand-in for com.google.android.exoplayer2.source.hls.HlsMediaSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): an HLS stream. The stand-in player reads nothing from it, so it loads no
// playlist and its listener hears nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {

    private HlsMediaSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /** The listener would be told of the loads on the handler. */
        public HlsMediaSource createMediaSource(Uri playlistUri, Handler eventHandler,
                                                MediaSourceEventListener eventListener) {
            return new HlsMediaSource();
        }
    }
}
