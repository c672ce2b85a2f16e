/*
 * Sends drained session segments through a ServiceClient on a repeating countdown and adapts the
 * schedule to the server's replies. Each timer finish restarts the timer, records lastUpload and
 * uploads. A reply sets the timer interval and then applies a server backoff, an exponential
 * backoff after an error, or a backoff reset. nextUpload gates posting and is handed back to
 * QosSession for the RetryPolicy. start and stop each also upload once.
 */
package nl.wellaria.qualityofservice;

import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import nl.wellaria.qualityofservice.object.PlaybackSession;
import nl.wellaria.qualityofservice.object.QosObjectSerializer;
import nl.wellaria.qualityofservice.object.StateChangeValueSerializer;
import nl.wellaria.qualityofservice.object.StreamSnapshot;

class QosUploader {

    private final ServiceClient client;
    private final QosSession session;
    private final Clock clock;
    /**
     * Replies from the client arrive here and update the interval and backoff.
     */
    private final Callback2<ServerResponse> responseCallback = new Callback2<ServerResponse>() {
        @Override
        public void onResult(ServerResponse object) {
            handleResponse(object);
        }
    };

    private UploadTimer timer;
    private final Gson gson;

    private long lastUpload = -1;
    private long intervalSeconds = 20;
    private long nextUpload = -1;
    private int backoffLevel = 0;

    QosUploader(ServiceClient client, String baseUrl, QosSession session, Clock clock, long nextUpload) {

        // Snapshots get their own serializer, which the session serializer uses for nested values.
        Gson snapshotGson = new GsonBuilder()
                .registerTypeAdapter(StreamSnapshot.class, new StateChangeValueSerializer(new Gson()))
                .create();
        gson = new GsonBuilder()
                .registerTypeAdapter(PlaybackSession.class, new QosObjectSerializer(snapshotGson))
                .create();

        this.client = client;
        this.session = session;
        this.clock = clock;

        setUploadUrl(baseUrl);
        this.timer = new UploadTimer(intervalSeconds);
        // Starts from the saved retry time, so a backoff from an earlier session still applies.
        this.nextUpload = nextUpload;
    }

    private void setUploadUrl(String uploadUrl) {

        // A base with or without a trailing slash ends up with exactly one slash before "store/".
        if (!uploadUrl.endsWith("/")) {
            uploadUrl += "/";
        }
        uploadUrl += "store/";

        client.setBaseUrl(uploadUrl);
    }

    public void start(){
        // The timer starts first so lastUpload is set before any reply computes a backoff from it.
        startTimer();
        uploadEvents();
    }

    public void stop(){
        // The final segment is sent before the timer is cancelled.
        uploadEvents();
        cancelTimer();
    }

    private void startTimer() {

        if (this.timer == null) {
            return;
        }

        this.lastUpload = clock.currentTime();
        this.timer.start();
    }

    private class UploadTimer extends CountDownTimer {

        /**
         * Tick and total time are both the interval, so onFinish fires once per interval; it
         * restarts the timer itself, which makes it repeat.
         */
        UploadTimer(long uploadInterval) {
            super(uploadInterval * 1000, uploadInterval * 1000);
        }

        @Override
        public void onTick(long interval) {
        }

        @Override
        public void onFinish() {
            startTimer();
            uploadEvents();
        }
    }


    private void uploadEvents() {

        if (session == null) {
            return;
        }

        String payload = serializeSession();

        // Posting waits until nextUpload is in the past; the initial -1 allows it at once.
        if(nextUpload < clock.currentTime() && payload != null) {
            client.postEvents(payload, responseCallback);
        }

    }

    private String serializeSession() {

        // Draining and resetSegment happen here, before uploadEvents checks nextUpload.
        PlaybackSession newSession = session.drainSession();
        if (newSession == null) {
            return null;
        } else {
            String json = gson.toJson(newSession);

            session.resetSegment();
            return json;
        }
    }

    private void cancelTimer() {
        if (this.timer == null) {
            return;
        }

        this.timer.cancel();
    }

    private void handleResponse(ServerResponse response) {
        if (response == null) {
            return;
        }

        // The interval is applied on every reply; a reply without newint carries the default 20.
        setInterval(response.interval);

        applyResponse(response);
    }

    private void applyResponse(ServerResponse response) {

        // A server backoff takes precedence. Otherwise an error raises the level, capped at 5, and
        // a success resets it.
        if (response.backoff != -1) {
            setNextUpload(response.backoff);
        } else if (response.error != null) {
            backoffLevel = backoffLevel < 5 ? backoffLevel + 1 : 5;
            scheduleBackoff();
        } else {
            backoffLevel = 0;
        }
    }

    private void scheduleBackoff() {
        // 20 * 2^level seconds, so levels 1 to 5 give 40, 80, 160, 320 and 640.
        setNextUpload((int)(20*Math.pow(2,backoffLevel)));
    }

    private void setNextUpload(int seconds) {

        // The delay counts from the start of the current timer cycle when one is known.
        if (lastUpload != -1L) {
            nextUpload = lastUpload + (seconds * 1000);
        } else {
            nextUpload = clock.currentTime() + (seconds * 1000);
        }
    }

    private void setInterval(int timerInterval) {
        // The timer is replaced only when the interval changes, so equal replies don't restart the
        // countdown.
        if (timerInterval == intervalSeconds) {
            return;
        }

        if (timer != null) {
            timer.cancel();
        }

        intervalSeconds = timerInterval;
        this.timer = new UploadTimer(intervalSeconds);
        this.timer.start();

    }

    long getNextUpload() {
        return nextUpload;
    }
}
