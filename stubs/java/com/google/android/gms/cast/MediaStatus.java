// Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK, not served for the support
// library): only the members the app reads. No receiver exists here, so none is ever made.
package com.google.android.gms.cast;

public abstract class MediaStatus {

    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public abstract int getPlayerState();

    public abstract long[] getActiveTrackIds();
}
