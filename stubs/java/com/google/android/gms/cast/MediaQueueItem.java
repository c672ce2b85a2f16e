// Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK, not served for the
// support library): only the members the app reads. No receiver exists here, so none is ever made.
package com.google.android.gms.cast;

public abstract class MediaQueueItem {

    public abstract MediaInfo getMedia();

    public abstract int getItemId();
}
