// Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK, not served for the
// support library): only the members the app reads; the remote client's stand-in makes one for
// each media it loads.
package com.google.android.gms.cast;

public class MediaQueueItem {

    private final MediaInfo media;
    private final int itemId;

    public MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }
}
