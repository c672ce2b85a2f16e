/*
 * Estimates network bitrate for ExoPlayer by timing data transfers. Overlapping transfers are
 * pooled into one sample, which runs from the first open transfer to each transfer end. Each
 * sample is weighted by the square root of its byte count in a sliding window, and once enough
 * time or data has been seen the window's median becomes the estimate. A process-wide instance
 * guarded by LOCK lets a new player reuse an earlier estimate. getInstance hands that instance out
 * again while the given timestamp is within a minute of its last recorded use, and
 * updateUsedTimestamp moves that recorded use forward.
 */
package app.norvator.tv.norvator.playback.exoplayer;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.SlidingPercentile;

/**
 * Estimates bandwidth by listening to data transfers.
 *
 * <p>The shared meter and its bandwidth data are reused if the meter was last used within
 * {@link #BANDWIDTH_REMEMBER_DURATION_MS}.
 */
final class NorvatorBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private static final String TAG = "NorvatorBandwidthMeter";

    private static final Object LOCK = new Object();
    /**
     * Guarded by LOCK, together with lastUsedTs.
     */
    private static NorvatorBandwidthMeter currentMeter = null;
    private static long lastUsedTs = 0L;

    /**
     * Duration in ms for which previous bandwidth info is remembered before it is
     * redetermined.
     */
    private static final long BANDWIDTH_REMEMBER_DURATION_MS = 60 * 1000L;

    private static final int ELAPSED_MILLIS_FOR_ESTIMATE = 2000;

    private static final int BYTES_TRANSFERRED_FOR_ESTIMATE = 256 * 1024;

    private final SlidingPercentile slidingPercentile;

    private Handler eventHandler;
    private BandwidthMeter.EventListener eventListener;

    private long sampleStartTimeMs;
    private long sampleBytesTransferred;

    private long totalElapsedTimeMs;
    private long totalBytesTransferred;
    private long bitrateEstimate;

    private int streamCount;

    static NorvatorBandwidthMeter getInstance(long usedTs) {
        synchronized (LOCK) {

            // With lastUsedTs at 100000, a call at 160000 (difference 60000) reuses the meter,
            // while one at 160001 builds a new one. Reuse leaves lastUsedTs unchanged; only a new
            // meter or updateUsedTimestamp moves it.
            if (currentMeter == null || usedTs - lastUsedTs > BANDWIDTH_REMEMBER_DURATION_MS) {
                if (currentMeter == null) {
                    Log.i(TAG, "Initializing bandwidth statistics");
                } else {
                    Log.i(TAG, "Reinitializing bandwidth statistics");
                }

                currentMeter = new NorvatorBandwidthMeter();
                lastUsedTs = usedTs;
            } else {
                Log.d(TAG, "Reusing bandwidth statistics");
            }

            return currentMeter;
        }
    }

    static void updateUsedTimestamp(BandwidthMeter meter, long usedTs) {
        synchronized (LOCK) {
            // Ignores meters that have since been replaced, so an older player cannot extend the
            // current meter's reuse window.
            if (meter == currentMeter) {
                lastUsedTs = usedTs;
            }
        }
    }

    public NorvatorBandwidthMeter() {
        this(null, null);
    }

    /**
     * @param eventHandler     A handler to use when delivering events to {@code eventListener}.
     * @param eventListener    A listener of events.
     */
    public NorvatorBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        // The 2000 ms threshold doubles as the sliding window's maximum total weight.
        this(eventHandler, eventListener, ELAPSED_MILLIS_FOR_ESTIMATE);
    }

    /**
     * @param eventHandler     A handler to use when delivering events to {@code eventListener}.
     * @param eventListener    A listener of events.
     * @param maxWeight        The maximum weight of the sliding window used for estimation.
     */
    public NorvatorBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener, int maxWeight) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        slidingPercentile = new SlidingPercentile(maxWeight);
        bitrateEstimate = NO_ESTIMATE;
    }

    public synchronized void setEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    // TransferListener implementation.

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        // The sample clock starts only when no transfer is open, so concurrent transfers are timed
        // as one sample.
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
        streamCount++;
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytes) {
        sampleBytesTransferred += bytes;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        // checkState throws when an end arrives with no open transfer.
        Assertions.checkState(streamCount > 0);
        long nowMs = SystemClock.elapsedRealtime();
        int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
        totalElapsedTimeMs += sampleElapsedTimeMs;
        totalBytesTransferred += sampleBytesTransferred;
        // A zero-length sample still adds its bytes to the totals and is reported, but it adds no
        // bitrate sample.
        if (sampleElapsedTimeMs > 0) {
            // This is computed in long arithmetic before the float conversion, so any fraction is
            // dropped. For example, 262144 bytes in 500 ms give 262144 × 8000 / 500 = 4194304
            // bit/s, with weight sqrt(262144) = 512.
            float bitsPerSecond = sampleBytesTransferred * 8000L / sampleElapsedTimeMs;
            slidingPercentile.addSample((int) Math.sqrt(sampleBytesTransferred), bitsPerSecond);
            // Until 2000 ms of sample time or 256 KiB of data have been counted in total, the
            // estimate stays NO_ESTIMATE. After that it is the weighted median of the window, or
            // NO_ESTIMATE if the window yields NaN.
            if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE
                    || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                float bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f);
                bitrateEstimate = Float.isNaN(bitrateEstimateFloat) ? NO_ESTIMATE : (long) bitrateEstimateFloat;
            }
        }
        notifySample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate);
        // If other transfers stay open, the next sample starts now. Resetting the byte count below
        // means every byte is counted in exactly one sample.
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }

    private void notifySample(int sampleElapsedTimeMs, long sampleBytesTransferred, long bitrateEstimate) {
        // Sends only when both handler and listener are set. The no-argument constructor used by
        // getInstance leaves them null until setEventListener is called.
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate));
        }
    }

}
