// Stand-in for com.google.android.exoplayer2.upstream.DataSpec (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): describes one request of a data source; the app only receives it in a
// listener.
package com.google.android.exoplayer2.upstream;

public final class DataSpec {
}
