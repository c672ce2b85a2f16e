/*
 * Collects errors from start intents into one JSON array and uploads them together after a delay.
 * The first start of a batch creates a Handler and posts a delayed runnable, and later starts only
 * append to the array. When the runnable fires it posts the array, clears the array and handler,
 * and stops the service with the latest start id, so the next error begins a new batch.
 */
package app.norvator.tv.norvator.stats.errors.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.ErrorNorvator;

import com.google.gson.JsonArray;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.concurrent.TimeUnit;

public class ErrorReporterService extends Service {

    private static final String TAG = "ErrorReporterService";

    // All errors collected in the period
    private JsonArray errorNorvatorList = null;

    // The number of millisecs the service will wait before posting the errors to the server.
    private long CALL_TIME = 0;

    private Handler handler = null;

    /**
     * Holds the most recent start id; stopSelf with it stops the service only if no newer start
     * has arrived since.
     */
    private int startId = 0;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ErrorNorvator errorNorvator = intent.getExtras().getParcelable("errorNorvator");
        // The delay is re-read on every start, but only the value read before scheduleSend affects
        // the pending batch.
        updateCallDelay();
        this.startId = startId;

        if (errorNorvatorList == null) {
            errorNorvatorList = new JsonArray();
        }
        // Store the error in the local list
        errorNorvatorList.add(ErrorHelper.toJson(errorNorvator));

        // A non-null handler means a send is already scheduled, so this error joins that batch.
        if (handler == null) {
            scheduleSend();
        }
        // Not sticky: if the process is killed, the service is not restarted, and errors held only
        // in memory are lost.
        return Service.START_NOT_STICKY;
    }

    private void finishRequest(int startId) {
        if (handler != null) {
            handler.removeCallbacks(sendRunnable);
        }
        handler = null;
        errorNorvatorList = null;
        stopSelf(startId);
    }

    /**
     * Runs on the thread whose looper the Handler was created on; it sends first because
     * finishRequest discards the array.
     */
    Runnable sendRunnable = () -> {
        sendErrors(errorNorvatorList);
        finishRequest(startId);
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateCallDelay() {
        // The interval is in seconds; for example, 30 becomes 30000 ms.
        this.CALL_TIME = TimeUnit.SECONDS.toMillis(ExApplication.getDataManager().getSystemInfo().getErrorReportInterval());
    }

    private void scheduleSend() {
        Log.d(TAG, "ErrorReporterService >>> START");
        handler = new Handler();
        handler.postDelayed(sendRunnable, this.CALL_TIME);
    }


    /**
     * This method will actually send a list of errors to the server.
     *
     * @param errors the list of errors
     */
    private void sendErrors(JsonArray errors) {
        // The upload is asynchronous, and both the response and a failure are only logged, so a
        // failed batch is not re-sent.
        ExApplication.getDataManager().getServiceProvider().createService(false).postDumpErrors(errors.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                Log.d("ErrorReporter", "Response " + response.body());
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("ErrorReporter", "onFailure " + t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing the pending runnable on destroy drops any errors not yet sent.
            handler.removeCallbacks(sendRunnable);
        }
        handler = null;
        super.onDestroy();
    }
}
