// Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (the older ExoPlayer 2.x
// source for plain media files, which the served 2.14.2 no longer has): its Factory hands on to
// ProgressiveMediaSource.Factory of 2.14.2.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {
    }

    public static final class Factory {

        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /** The listener (if both it and the handler are given) hears the source's load events. */
        public MediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            MediaSource mediaSource = factory.createMediaSource(MediaItem.fromUri(uri));
            if (eventHandler != null && eventListener != null) {
                mediaSource.addEventListener(eventHandler, eventListener);
            }
            return mediaSource;
        }
    }
}
