/*
 * Runs the app side of a set-top box link over plain HTTP. sendAnnounce registers this device's
 * URL and a random cookie with the service. After that, the box sends requests that the handler
 * thread passes to handleRequest. Queries block in waitForResponse until an event queued by
 * queueEvent is ready or 60 s pass. Each queued event gets an increasing zn and is also kept in
 * pendingEvents, so that a later reply carrying that zn can be paired with its event and sent to
 * the StbEventHandler. connectTime is refreshed by announces and requests, and checkTimeout
 * compares it against ANNOUNCE_TIMEOUT before any new event is queued.
 */
package app.norvator.tv.norvator.stb;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.stb.event.StbEvent;
import app.norvator.tv.norvator.stb.event.StbEventHandler;
import app.norvator.tv.norvator.stb.event.StbEventType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayDeque;
import java.util.Enumeration;
import java.util.UUID;

import javax.inject.Inject;

import nl.wellaria.gelsennettv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the core of STB, where the communication is handled.
 * <p>
 * The communication between a set-top box and our app works on plain HTTP. The app runs a small server,
 * announces its address, and the set-top box then sends its requests to our device; we never connect
 * to the set-top box ourselves.
 */

class StbMessages {

    private static final boolean DISPLAY_DEBUG_MESSAGES = true;
    private static final String TAG = StbMessages.class.getSimpleName();

    //max time in ms since the last contact before a queued event is treated as a timeout
    private final static int ANNOUNCE_TIMEOUT = 4000;

    //true while a query is waiting for an event
    private boolean idleStateEnabled;

    //Start connecting timestamp, used to measure STB timeout.
    private long connectTime;

    /**
     * Events already queued for the box, keyed by their zn, waiting for a reply; processReply
     * removes each entry when its reply arrives.
     */
    private SparseArray<StbEvent> pendingEvents;
    /**
     * Remote address of the first connection since the last announce; only requests from this
     * address are served.
     */
    private String firstStbAddress;
    /**
     * Set while an announce request is in flight, so repeated sendAnnounce calls do nothing until
     * it finishes or fails.
     */
    private boolean sendingAnnounce;
    private String currentStbAddress;

    private static final long NANO_IN_MILLIS = 1000000L;
    /**
     * Static, so every instance in the process shares one cookie and sends it with each announce.
     */
    private static String cook = null;

    private final StbEventHandler stbMessageHandler;

    /**
     * HTTP/1.0 header block with a "Connection:Close" line; writeResponse replaces $contentType
     * before sending it.
     */
    String responseTemplate = "HTTP/1.0 200 OK\r\n" +
            "Accept-Ranges: bytes\r\n" +
            "Connection:Close\r\n" +
            "Content-Type: $contentType\r\n" +
            "\r\n";
    /**
     * Set by wakeUpWaiters to end a waiting query early; waitForResponse clears it when it leaves.
     */
    private boolean wakeUp;

    /**
     * Events waiting to be handed out, oldest first, one per answered query.
     */
    private ArrayDeque<StbEvent> eventsQueue;

    private final ServiceComponent dataProvider;

    private final StbActivityEvents activityEvents;

    /**
     * Next zn to assign; the first queued event gets 0.
     */
    private volatile int znNumber = 0;

    private final StbThread thread;

    @Inject
    StbMessages(ServiceComponent dataProvider, StbActivityEvents activityEvents, StbEventHandler stbMessageHandler, StbThread thread) {
        this.dataProvider = dataProvider;
        this.thread = thread;
        this.stbMessageHandler = stbMessageHandler;
        this.activityEvents = activityEvents;
        // Sets the shared static cookie if it is still unset; the return value is not needed here.
        initCookie();

        eventsQueue = new ArrayDeque<>();
        pendingEvents = new SparseArray<>();
    }

    void sendAnnounce() {
        activityEvents.logDebug(TAG, "send Announce");
        if (!sendingAnnounce) {
            sendingAnnounce = true;
            String ip;
            try {
                ip = findLocalIp();
            } catch (NetworkErrorException e) {
                activityEvents.logDebug(TAG, "NetworkUnavailableException");
                e.printStackTrace();
                sendingAnnounce = false;
                return;
            }
            int port = thread.getServerPort();
            // The port is 0 until the server socket is bound, so announcing before startServer has
            // bound it stops here.
            if (port <= 0 || ip == null) {
                Log.e(TAG, "Bad local port: " + port + ", or ip: " + ip);
                sendingAnnounce = false;
                return;
            }
            String string = "http://" + ip + ":" + port + "/";
            // Clearing both addresses lets the next box that connects become the only accepted
            // source.
            firstStbAddress = null;
            currentStbAddress = null;

            dataProvider.requestPairCode(string, cook).subscribe(response -> {
                // The substring test passes for any response text that contains "ok".
                if (!response.contains("ok")) {
                    activityEvents.logDebug(TAG, "announce error " + response);
                    thread.quitSafely();
                } else {
                    activityEvents.logDebug(TAG, "announce ok");
                    connectTime = System.currentTimeMillis();
                }
                sendingAnnounce = false;
            }, error -> {
                Log.v("stb announce", "onFailure " + error.getMessage());
                sendingAnnounce = false;
            });
        }
    }

    /**
     * Walks every interface except point-to-point and virtual ones and returns the last
     * non-loopback IPv4 address it finds. It returns null if there is none or if listing the
     * interfaces throws SocketException.
     */
    private String findLocalIp() throws NetworkErrorException {
        String ip_address = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.isPointToPoint() || intf.isVirtual()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        if (inetAddress.getHostAddress() == null) {
                            throw new NetworkErrorException("No decoder found!");
                        } else {
                            ip_address = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return ip_address;
    }

    /**
     * Makes the cookie from the low 64 bits of a random UUID, written as a signed decimal long.
     */
    private String initCookie() {
        if (cook == null) {
            UUID uuid7 = UUID.randomUUID();
            long l = uuid7.getLeastSignificantBits();
            cook = "" + l;
        }
        return cook;
    }

    /**
     * @param uri          This is the search platform of how we got here
     * @param result       The result, JSON object, we got back
     * @param outputStream Stream to write response to
     */
    void handleRequest(String uri, String result, OutputStream outputStream) {
        activityEvents.logDebug(TAG, "handle STB to Android uri=" + uri);
        /*
            Only requests that carry our cookie and come from the first set-top box address are handled;
            any other connection is closed.
         */
        boolean isFirstAddressValid = false;
        if (firstStbAddress != null && currentStbAddress != null) {
            if (currentStbAddress.equals(firstStbAddress)) {
                isFirstAddressValid = true;
            }
        }

        // For "/<cookie>/q?z=5" the split gives ["", "<cookie>", "q?z=5"]: index 1 must contain
        // the cookie and index 2 picks the action.
        String[] splitUrl = uri.split("/");
        // The cookie is always set by the constructor, so in practice every request also needs a
        // matching first address. A rejected request gets no response and its stream is closed.
        if (splitUrl.length < 3
                || (cook != null && (!splitUrl[1].contains(cook) || !isFirstAddressValid))) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String url = splitUrl[2]; // The T.V is supposed to ask for something specific

            // We update the information about the last time the T.V. processed a request
            connectTime = System.currentTimeMillis();
            // The tests run in this order and the first match wins. A path that matches none of
            // them gets no response here.
            if (url.contains("q?")) { // Query
                handleQuery(uri, outputStream);
            } else if (url.contains("client.html")) { // Client
                sendClientPage(outputStream);
            } else if (url.contains("json.js")) { // JavaScript
                sendJsonScript(outputStream);
            } else if (url.contains("e?")) { // Event
                handleEvent(uri, result, outputStream);
            } else if (url.contains("r?")) { // Reply
                handleReply(uri, result, outputStream);
            }
        }
    }

    private synchronized void sendClientPage(OutputStream outputStream) {
        activityEvents.logDebug(TAG, "handleClient -> send client.html response");
        writeResponse(activityEvents.readRawResource(R.raw.client), "text/html", outputStream);
    }

    private synchronized void sendJsonScript(OutputStream outputStream) {
        activityEvents.logDebug(TAG, "handleJson -> send json.js response");
        writeResponse(activityEvents.readRawResource(R.raw.json), "text/javascript", outputStream);

    }

    /**
     * Waits for a queued event and sends it to the set-top box, or an empty response if none came.
     * Afterwards the connectTime is refreshed, to update the timeout.
     *
     * @param uri          Request uri, expected to carry the 'z' param
     * @param outputStream Stream to write response to
     */
    private void handleQuery(String uri, OutputStream outputStream) {
        // Without a z value, no response is written and the query returns right away.
        if (!uri.contains("z=")) {
            Log.e(TAG, "STB q? request don't have 'z' param!");
        } else {
            StbEvent message = waitForResponse();
            // Everything after "z=" is taken, including any later parameters;
            // buildResponseWithEvent cuts them off at the first '&'.
            final String value = uri.substring(uri.indexOf("z=") + 2);
            String response;
            if (message != null) {
                response = buildResponseWithEvent(message.getInfoType(), message.getParams(), value, message.getResultCode());
            } else {
                // When no event arrived, the box still gets a reply, with a no-action entry and zn
                // -1.
                response = buildResponse(StbEventType.NO_ACTION.toString(), value, -1);
            }
            activityEvents.logDebug(TAG, "Android to STB body response:: " + response);
            writeResponse(response, "text/html", outputStream);
            // Refreshed again after the wait, because the query may have blocked for up to 60 s.
            connectTime = System.currentTimeMillis();
        }
    }

    /**
     * Blocks the calling thread on this object's monitor for up to 60 s. The wait releases the
     * monitor, so wakeUpWaiters can run in the meantime. It returns the oldest queued event, or
     * null if the queue is still empty.
     */
    private synchronized StbEvent waitForResponse() {
        StbEvent message = null;
        try {
            idleStateEnabled = true;
            connectTime = System.currentTimeMillis();
            long waitTime = 60;
            // 60 s becomes 60 × 1000 × 1,000,000 = 60,000,000,000 ns, so the first wait is
            // wait(60000, 0).
            long waitTimeLeft = waitTime * 1000 * NANO_IN_MILLIS;  // calculate the timeout - use nanoseconds for accuracy
            long endTime = System.nanoTime() + waitTimeLeft; // calculate the end time
            // Waiting ends on a wake-up, a queued event, a dead STB thread, the deadline passing
            // or an interrupt. The loop repeats after spurious wake-ups because it recomputes the
            // time left each pass.
            while (!wakeUp && eventsQueue.size() == 0 && null != thread && thread.isAlive()) {
                try {
                    waitTimeLeft = endTime - System.nanoTime();
                    // stop waiting once the deadline has passed
                    if (waitTimeLeft > 0) {
                        activityEvents.logDebug(TAG, "waitWithResponse: In Wait");
                        // Splits the time left into milliseconds and leftover nanoseconds;
                        // 1,500,000,123 ns becomes wait(1500, 123).
                        wait(waitTimeLeft / NANO_IN_MILLIS, (int) (waitTimeLeft % NANO_IN_MILLIS));
                    } else {
                        break;
                    }
                } catch (InterruptedException ex) {
                    break;
                }
            }
            // The queue is checked again, whatever the reason the loop ended, so an event that
            // arrives just before the deadline is still sent.
            if (eventsQueue.size() != 0) {
                message = eventsQueue.getFirst();
                eventsQueue.removeFirst();
            }
        } finally {
            activityEvents.logDebug(TAG, "waitWithResponse: Out of Wait");
            idleStateEnabled = false;
            // The flags are reset in finally, so the next query never sees a stale wake-up and
            // checkTimeout stops treating the box as idle.
            wakeUp = false;
        }
        return message;
    }

    /**
     * Acknowledges a reply with a no-action answer first, so the box gets its response even if the
     * body does not parse. The body is then matched to its pending event.
     */
    private synchronized void handleReply(String uri, String result, OutputStream outputStream) {
        try {
            String value = uri.substring(uri.indexOf("z=") + 2);
            writeResponse(buildResponse(StbEventType.NO_ACTION.toString(), value, -1), "text/html", outputStream);
            JSONObject message = new JSONObject(result);
            // A reply without a zn gives -1, which matches no pending event.
            int zn = message.optInt("zn", -1);
            activityEvents.logDebug(TAG, "handle reply zn=" + zn);
            processReply(message, zn);
        } catch (IllegalStateException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void handleEvent(String uri, String result, OutputStream outputStream) {
        activityEvents.logDebug(TAG, "handle event");

        try {
            String value = uri.substring(uri.indexOf("z=") + 2);
            // The acknowledgement is written before parsing for the same reason as in handleReply.
            writeResponse(buildResponse(StbEventType.NO_ACTION.toString(), value, -1), "text/html", outputStream);

            activityEvents.logDebug(TAG, "Event request body: " + result);
            processEvent(new JSONObject(result));
        } catch (IllegalStateException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the headers and body as UTF-8. Closing the writer also closes the socket stream,
     * which ends the connection.
     */
    private void writeResponse(String response, String contentType, OutputStream outputStream) {
        try {
            OutputStreamWriter out = new OutputStreamWriter(outputStream, "UTF-8");
            out.write(this.responseTemplate.replace("$contentType", contentType));
            out.write(response);
            out.flush();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private String buildResponse(String kind, String zNumber, int zn) {
        return buildResponseWithEvent(kind, null, zNumber, zn);
    }

    /**
     * Returns the JSON array text [z, null, event]. For a no-action kind, event may be null and is
     * stored unchanged. For any other kind, event must be non-null, because "evt" and "zn" are
     * added to it.
     */
    private String buildResponseWithEvent(String kind, JSONObject event, String zNumber, int zn) {
        // For example, "7&t=123" becomes "7". The remaining text must be a decimal integer, or
        // parseInt throws NumberFormatException, which is not caught here.
        String sanitizedZNumber = zNumber.contains("&") ? zNumber.split("&")[0] : zNumber;
        JSONArray array = new JSONArray();
        array.put(Integer.parseInt(sanitizedZNumber));
        array.put(null);

        try {
            if (!kind.equals(StbEventType.NO_ACTION.toString())) {
                event.put("evt", kind);
                event.put("zn", zn);
            }
            array.put(event);
            activityEvents.logDebug(TAG, "Prepared response: " + array.toString(1));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return array.toString();
    }

    //Maps the result or error message of a reply to an event type
    StbEventType parseResultCode(JSONObject message) {
        String res = "";

        try {
            // An error message takes priority over "res". Without either key, or on a JSON error,
            // res stays "" and maps to NO_ACTION.
            if (message != null && message.has("error")) {
                res = ((JSONObject) message.get("error")).getString("message");
            } else if (message != null && message.has("res")) {
                res = message.getString("res");
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }

        StbEventType result;
        // For example, {"res":"true"} gives OK and {"error":{"message":"pin required"}} gives
        // PIN_REQUIRED. Text that matches no case exactly gives NO_ACTION.
        switch (res) {
            case "incorrect pin":
                result = StbEventType.PIN_INCORRECT;
                break;
            case "pin required":
                result = StbEventType.PIN_REQUIRED;
                break;
            case "cannot play content in standby":
                result = StbEventType.FAKE_STANDBY;
                break;
            case "true":
                result = StbEventType.OK;
                break;
            case "wanted recording is not present on user's list":
                result = StbEventType.RECORDING_NOT_FOUND;
                break;
            case "channel not found":
                result = StbEventType.CHANNEL_NOT_FOUND;
                break;
            default:
                result = StbEventType.NO_ACTION;
        }

        return result;
    }

    /**
     * Runs for each accepted connection before its request is handled, because both arrive as
     * messages in order on one looper. It stores the host address without the port, or the
     * address's toString for other socket address types.
     */
    final void recordStbAddress(SocketAddress socketAddress) {
        String address = socketAddress instanceof InetSocketAddress && ((InetSocketAddress) socketAddress).getAddress() != null
                ? ((InetSocketAddress) socketAddress).getAddress().getHostAddress() : socketAddress.toString();
        // Only the first address after an announce is kept; later ones only update
        // currentStbAddress, which handleRequest compares against it.
        if (firstStbAddress == null) {
            firstStbAddress = address;
        }

        currentStbAddress = address;
    }


    /**
     * Dispatches a reply to the event handler. A standby reply is shown as an error instead.
     */
    private boolean dispatchReply(StbEvent message, JSONObject messageReply) {
        // Returns true for a standby result without consulting the handler; otherwise it returns
        // whatever the handler returns.
        boolean processed;
        StbEventType result = parseResultCode(messageReply);
        if (result.equals(StbEventType.FAKE_STANDBY)) {
            activityEvents.showErrorRes(R.string.error_stb_in_standby);
            processed = true;
        } else {
            processed = stbMessageHandler.handleEvent(activityEvents, message, result);
        }


        return processed;
    }

    /**
     * Reports the reply and dispatches it together with the pending event of the given zn
     */
    private void processReply(JSONObject data, int zn) {
        activityEvents.logDebug(TAG, "sendReply");

        try {
            String text = "Got reply: " + data.toString(2);
            reportStatus(text);
        } catch (JSONException ex) {
            reportStatus("Got reply, but whoops");
            ex.printStackTrace();
        }

        // The message is null when no pending event has this zn, for example zn -1; dispatchReply
        // still passes it on.
        StbEvent message = pendingEvents.get(zn);
        pendingEvents.remove(zn);
        dispatchReply(message, data);
    }

    private void processEvent(JSONObject data) {
        activityEvents.logDebug(TAG, "sendEvent");
        try {
            String text = "Got event: " + data.toString(2);
            reportStatus(text);

            // A body without "evt" throws JSONException and is reported as "Got event, but whoops"
            // instead of being dispatched.
            String evt = data.getString("evt");
            stbMessageHandler.handleJsonEvent(activityEvents, data, evt);
        } catch (JSONException ex) {
            reportStatus("Got event, but whoops");
            ex.printStackTrace();
        }
    }

    private void reportStatus(String status) {
        activityEvents.logDebug("StbPhone", status);
        activityEvents.onStatusChanged(status);
    }

    /**
     * Drops the event if checkTimeout reports a timeout. Otherwise it builds the event, gives it
     * the next zn and stores it in both the send queue and pendingEvents.
     */
    void queueEvent(Bundle data) {
        if (checkTimeout()) {
            return;
        }
        StbEvent message = stbMessageHandler.createEvent(data);
        // The zn is assigned before the increment, so the events go 0, 1, 2, and so on.
        message.setResultCode(znNumber);
        activityEvents.logDebug(TAG, "Putting event " + message.getInfoType() + " with zn " + message.getResultCode());
        activityEvents.logDebug(TAG, "mZn++, new value: " + znNumber);
        znNumber++;
        eventsQueue.add(message);

        // Keyed by the same zn, so a reply carrying it finds this event.
        pendingEvents.put(message.getResultCode(), message);
    }

    // Checks if the set-top box has not been heard from for too long; if so, shows a timeout error
    private boolean checkTimeout() {
        // A waiting query never counts as a timeout. Otherwise, with connectTime 10,000 and now
        // 15,000, the gap is 5,000 > 4,000, so it counts.
        boolean timeout = !idleStateEnabled && System.currentTimeMillis() - connectTime > ANNOUNCE_TIMEOUT;
        activityEvents.logDebug(TAG, "addStbEventToQueue timeout " + timeout);
        // A timeout is only reported when the service has a base URL. The clock is reset so the
        // next event gets another 4 s window instead of failing right away.
        if (timeout && dataProvider.getServiceProvider().getBaseUrl() != null) {
            connectTime = System.currentTimeMillis();
            Log.w(TAG, "Possible disconnect");
            activityEvents.showErrorRes(R.string.error_stb_timed_out);
            return true;
        }
        return false;
    }

    /**
     * Lets a query blocked in waitForResponse return at once, with a queued event or with the
     * no-action reply.
     */
    synchronized void wakeUpWaiters() {
        wakeUp = true;
        notifyAll();
    }
}
