// Stand-in for com.google.android.gms.cast.framework.CastOptions (Google Cast SDK, not served for
// the support library): only the builder members the app calls; the options are kept, never used.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public final class CastOptions {

    private final String receiverApplicationId;
    private final CastMediaOptions castMediaOptions;
    private final boolean enableReconnectionService;

    private CastOptions(Builder b) {
        receiverApplicationId = b.receiverApplicationId;
        castMediaOptions = b.castMediaOptions;
        enableReconnectionService = b.enableReconnectionService;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public boolean getEnableReconnectionService() {
        return enableReconnectionService;
    }

    public static final class Builder {
        private String receiverApplicationId;
        private CastMediaOptions castMediaOptions;
        private boolean enableReconnectionService;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setEnableReconnectionService(boolean enabled) {
            this.enableReconnectionService = enabled;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
