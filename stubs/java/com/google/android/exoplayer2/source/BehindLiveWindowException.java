// Stand-in for com.google.android.exoplayer2.source.BehindLiveWindowException (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the playback position fell behind what a live stream still offers.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
    }
}
