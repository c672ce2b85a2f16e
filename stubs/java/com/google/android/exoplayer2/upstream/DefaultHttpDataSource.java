// Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the HTTP data source; with the stand-in player it opens no connection, so
// its transfer listeners hear nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSource implements HttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    /**
     * @param allowCrossProtocolRedirects Whether redirects between http and https are followed.
     * @param defaultRequestProperties    The headers sent with each request.
     */
    public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
    }

    public void addTransferListener(TransferListener<? super DefaultHttpDataSource> transferListener) {
    }
}
