// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelectionArray (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the selections of all renderers; the app only receives it in a listener.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
