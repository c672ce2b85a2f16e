/*
 * Collects stats events into batches and posts them to the server. The first recordEvent starts a
 * five-second StatsCountdownTimer, and each event is stored with the timer's remaining time. When
 * the timer finishes it calls sendEvents, and recordFinalEvent adds its event and flushes at once.
 * sendEvents serializes the batch with the device serial and the phone or tablet type, clears the
 * list and posts it asynchronously.
 */
package app.norvator.tv.norvator.stats.reporting;

import android.app.Application;
import android.util.Log;

import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.stats.StatsEvent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class StatisticsManager implements StatsListener {

    private boolean sIsTablet = false;
    private ServiceComponent dp;
    private final Gson gson = new Gson();
    private StatsTimer mTimer;
    private final List<StatsEventRecord> eventsList = new ArrayList<>();

    public StatisticsManager(Application application, ServiceComponent dp) {
        sIsTablet = ViewUtils.isTablet(application);
        this.dp = dp;
    }

    /**
     * Created on first use and reused, so all batches share one timer.
     */
    private StatsTimer getTimer() {
        if (this.mTimer == null) {
            mTimer = new StatsCountdownTimer(this);
        }
        return mTimer;
    }

    @Override
    public void recordEvent(StatsEvent event) {
        if (!getTimer().hasStarted()) {
            getTimer().startTimer();
        }

        // The stamp is the countdown's remaining milliseconds; for example, an event about 1.2 s
        // after the batch opened gets roughly 3800.
        StatsEventRecord statsEventRecord = new StatsEventRecord(getTimer().getTimerTime(), event.toJson(gson));
        eventsList.add(statsEventRecord);
    }

    @Override
    public void recordFinalEvent(StatsEvent event) {
        StatsEventRecord statsEventRecord = new StatsEventRecord(getTimer().getTimerTime(), event.toJson(gson));
        eventsList.add(statsEventRecord);
        // forceFinish ends the batch through the timer's onFinish, which also marks the timer not
        // started; with no batch running, the list is sent directly.
        if (getTimer().hasStarted()) {
            getTimer().forceFinish();
        } else {
            sendEvents();
        }
    }

    void sendEvents() {
        String payload = buildPayload().toString();
        // The list is cleared right after the payload is built and before the async post, so
        // events recorded during the request join the next batch and a failed send is not retried.
        eventsList.clear();

        Log.v("PlayerStats", "Start send statistics: " + payload);
        final Call<String> call = dp.getServiceProvider().createService(false).postPlayerStatistics(payload);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("PlayerStats", "Response " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("PlayerStats", "onFailure " + t.getMessage());
            }
        });
    }


    /**
     * Each record becomes a two-element array of time and event JSON under "records", e.g.
     * "records":[[4950,{...}]] next to "serial" and "type".
     */
    private JsonObject buildPayload() {
        JsonObject payloadObject = new JsonObject();
        JsonArray eventsArray = new JsonArray();
        for (int i = 0; i < eventsList.size(); i++) {
            JsonArray event = new JsonArray();
            event.add(eventsList.get(i).getTime());
            event.add(eventsList.get(i).getJson());
            eventsArray.add(event);
        }

        payloadObject.addProperty("serial", "" + dp.getDeviceIdentity().getDeviceId());
        // sIsTablet is read once, in the constructor.
        payloadObject.addProperty("type", isTablet() ? "Android Tablet" : "Android Phone");
        payloadObject.add("records", eventsArray);
        return payloadObject;
    }

    private boolean isTablet() {
        return sIsTablet;
    }
}
