// Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the structure of the prepared media; the app only receives it in a listener.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
