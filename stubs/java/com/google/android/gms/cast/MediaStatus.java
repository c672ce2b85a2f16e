// Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK, not served for the support
// library): only the members the app reads; the remote client's stand-in reports its state in one.
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int playerState;
    private final long[] activeTrackIds;

    public MediaStatus(int playerState, long[] activeTrackIds) {
        this.playerState = playerState;
        this.activeTrackIds = activeTrackIds;
    }

    public int getPlayerState() {
        return playerState;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }
}
