// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the error a player reports; its type tells where it came from and its cause
// holds the error itself. The stand-in player raises none.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /** The error came from the media source (e.g. loading or parsing). */
    public static final int TYPE_SOURCE = 0;
    /** The error came from a renderer. */
    public static final int TYPE_RENDERER = 1;
    /** An unexpected runtime error. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
