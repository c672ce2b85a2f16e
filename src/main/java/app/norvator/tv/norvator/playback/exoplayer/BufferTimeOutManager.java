package app.norvator.tv.norvator.playback.exoplayer;

import android.os.Handler;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;

import nl.wellaria.qualityofservice.QosReporter;

/**
 * Watches the buffering periods of one player. When the player keeps buffering longer than the
 * server's buffer timeout (in seconds), limited bandwidth is reported once for that period, to
 * the error reporter and to the QoS session. A timeout of 0 or less turns the check off.
 */
public class BufferTimeOutManager {

    private final LifecycleObservableActivity activity;
    private final QosReporter qosReporter;
    private final long timeOutMs;
    private final Handler handler;
    private final ServiceComponent dataProvider;
    private final Runnable onTimeOut = this::reportTimeOut;
    private boolean buffering = false;

    public BufferTimeOutManager(LifecycleObservableActivity activity, QosReporter qosReporter, long bufferTimeOutSeconds,
                                Handler handler, ServiceComponent dataProvider) {
        this.activity = activity;
        this.qosReporter = qosReporter;
        this.timeOutMs = bufferTimeOutSeconds * 1000;
        this.handler = handler;
        this.dataProvider = dataProvider;
    }

    /**
     * Repeated calls with the same value keep the running period, so the timeout counts from the
     * start of buffering.
     */
    public void onBufferingChanged(boolean isBuffering) {
        if (isBuffering == buffering) {
            return;
        }
        buffering = isBuffering;
        handler.removeCallbacks(onTimeOut);
        if (isBuffering && timeOutMs > 0) {
            handler.postDelayed(onTimeOut, timeOutMs);
        }
    }

    private void reportTimeOut() {
        if (qosReporter != null) {
            qosReporter.reportError("Buffering longer than " + timeOutMs / 1000 + " s");
        }
        ErrorHelper.reportError(activity, PlayerErrorCode.LIMITED_BANWIDTH.getErrorCode(),
                "buffering timeout " + timeOutMs / 1000 + " s", dataProvider);
    }
}
