// Stand-in for com.google.android.exoplayer2.upstream.HttpDataSource (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a DataSource over HTTP and the base of its factories, which hand their
// default request properties to each source they make.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    /** The headers sent with each request. */
    final class RequestProperties {
    }

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();
    }

    abstract class BaseFactory implements Factory {

        private final RequestProperties defaultRequestProperties = new RequestProperties();

        @Override
        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(defaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties);
    }
}
