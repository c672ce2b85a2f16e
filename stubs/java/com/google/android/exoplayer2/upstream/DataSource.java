// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): reads media data (over HTTP, from files …); with the stand-in player nothing
// is read.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }
}
