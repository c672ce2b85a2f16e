// Stand-in for com.google.android.exoplayer2.util.Assertions (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): checks of the state.
package com.google.android.exoplayer2.util;

public final class Assertions {

    private Assertions() {
    }

    /** @throws IllegalStateException if the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
