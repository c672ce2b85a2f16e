package app.norvator.tv.norvator.service_data_change;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;

import java.util.concurrent.TimeUnit;

/**
 * Checks the server's data generation while an activity of the app is in front. ExApplication
 * sends request 1 when an activity resumes and request 2 when it pauses; each check hands the
 * answer to the data-generation callback, which clears caches and notifies the screens.
 */
public class DataChangeService extends Service {

    private static final String TAG = "DataChangeService";

    private static final int REQUEST_START = 1;
    private static final int REQUEST_STOP = 2;

    // The time between two checks while the app stays in front.
    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    private Handler handler = null;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            ExApplication.getDataManager().getOfferApi().onComplete();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int request = intent != null ? intent.getIntExtra("request", 0) : 0;
        Log.v(TAG, "request " + request);
        if (request == REQUEST_START) {
            // A resume right after a pause checks again at once.
            stopChecks();
            handler = new Handler();
            handler.post(checkRunnable);
        } else if (request == REQUEST_STOP) {
            stopChecks();
            // Stops only when no newer start is pending, so the next resume keeps the service.
            stopSelf(startId);
        }
        return Service.START_NOT_STICKY;
    }

    private void stopChecks() {
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }
        handler = null;
    }

    @Override
    public void onDestroy() {
        stopChecks();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
