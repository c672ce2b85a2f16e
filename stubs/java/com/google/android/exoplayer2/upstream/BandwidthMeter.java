// Stand-in for com.google.android.exoplayer2.upstream.BandwidthMeter (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): estimates the bandwidth from the transfers it hears.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** The estimate while there is none yet. */
    long NO_ESTIMATE = -1;

    interface EventListener {

        /**
         * @param elapsedMs       The time the sample took.
         * @param bytes           The bytes of the sample.
         * @param bitrateEstimate The estimate after the sample, in bits per second.
         */
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    /** In bits per second, or {@link #NO_ESTIMATE}. */
    long getBitrateEstimate();
}
