// Stand-in for com.google.android.exoplayer2.upstream.TransferListener (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): hears the transfers of the data source S (the bandwidth meter of the app is
// one).
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {

    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
