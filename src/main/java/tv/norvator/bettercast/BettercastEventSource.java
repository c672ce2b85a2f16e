/*
 * Opens a websocket to a dongle's "/wsevents" path and turns each incoming JSON text message into
 * an EventListener callback. start() builds the URI and begins an asynchronous connect.
 * waitForConnection() then blocks on a one-shot latch, which the inner socket releases when it
 * opens or when it fails or closes, and turns a failed connect into an IOException. The inner
 * EventWebSocket acts as the connect, string, closed and pong callback at once, and from these the
 * listener gets onOpened, onEvent, onError and onClosed. close() may be called more than once.
 */
package tv.norvator.bettercast;

import android.util.Log;

import com.koushikdutta.async.http.WebSocket;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class BettercastEventSource implements Closeable {
    private static final String TAG = "BettercastEventSource";

    public interface EventListener {
        void onOpened();
        void onEvent(String klass, String severity, JSONObject params);
        void onError(Exception reason);
        void onClosed();
    }

    private final String mAppUrl;
    private final com.d.a.a.a_2 mHttpClient;
    private final EventListener mListener;

    /**
     * Null until start() runs and again after close(), so waitForConnection() needs start() to
     * have been called first.
     */
    private EventWebSocket mWebSocket = null;

    BettercastEventSource(String appUrl, com.d.a.a.a_2 httpClient, EventListener listener) {
        mAppUrl = appUrl;
        mHttpClient = httpClient;
        mListener = listener;
    }

    void start() {
        // The second argument only tells the builder whether a client was supplied.
        URI uri = DongleConnection.buildWebSocketUri(mAppUrl, mHttpClient != null, "/wsevents");

        mWebSocket = new EventWebSocket(mHttpClient, uri);
        mWebSocket.connect();
    }

    public void waitForConnection() throws IOException, InterruptedException {
        mWebSocket.awaitConnection();
        // The latch is also released when the connect fails, so a socket that is still not open
        // after the wait means the connect failed.
        if (!mWebSocket.isOpen())
            throw new IOException("cannot open events websocket to dongle " + mAppUrl);
    }

    @Override
    public void close() throws IOException {
        if (mWebSocket != null) {
            mWebSocket.close();
            mWebSocket = null;
        }
    }

    private class EventWebSocket implements com.koushikdutta.async.callback.CompletedCallback, com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback, WebSocket.PongCallback, WebSocket.StringCallback, Closeable {
        private final com.d.a.a.a_2 mHttpClient;
        private final URI mServerURI;
        /**
         * Count of one: the first of open, failure or close releases waiters, and any later
         * countDown has no effect.
         */
        private final CountDownLatch mConnectionDone = new CountDownLatch(1);

        private WebSocket mWebSocket = null;

        public EventWebSocket(com.d.a.a.a_2 httpClient, URI serverURI) {
            Log.d(TAG, "creating event websocket " + serverURI);
            mHttpClient = httpClient;
            mServerURI = serverURI;
        }

        public void connect() {
            // Uses the supplied client, or the shared default AsyncHttpClient when none was given.
            com.koushikdutta.async.http.AsyncHttpClient client = mHttpClient != null? mHttpClient : com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance();
            client.websocket(mServerURI.toString(), null, this);
        }

        public boolean isOpen() {
            return mWebSocket != null && mWebSocket.isOpen();
        }

        @Override
        public void close() {
            WebSocket ws = mWebSocket;
            // Cleared before closing so that isOpen() reports false at once and a second close()
            // finds nothing to close.
            mWebSocket = null;
            if (ws != null) ws.close();
        }

        @Override
        public void onCompleted(Exception ex, WebSocket webSocket) {
            if (ex != null) {
                // A failed connect goes through the closed handler, so the listener sees onError
                // then onClosed and waiters are released.
                onCompleted(ex);
            } else {
                Log.d(TAG, "event websocket opened");
                mWebSocket = webSocket;

                webSocket.setStringCallback((WebSocket.StringCallback) this);
                webSocket.setClosedCallback((com.koushikdutta.async.callback.CompletedCallback) this);
                webSocket.setPongCallback(this);
                mListener.onOpened();
                mConnectionDone.countDown();
            }
        }

        @Override
        public void onStringAvailable(String s) {
            try {
                final JSONObject msg = new JSONObject(s);

                // A message with a "message" key is passed whole as a comms/sendMessageToApp
                // event. Other events pass only their "params" object, or null when it is absent.
                if (msg.has("message")) {
                    // "comms" "sendMessageToApp"
                    mListener.onEvent("comms", "sendMessageToApp", msg);
                } else {
                    // getString throws JSONException if "class" or "event" is missing, which leads
                    // to the catch below.
                    String klass = msg.getString("class");
                    String severity = msg.getString("event");

                    // "sendMessageToApp" events in class "event" are delivered as "comms"
                    if ("event".equals(klass) && "sendMessageToApp".equals(severity)) {
                        klass = "comms";
                    }

                    mListener.onEvent(klass, severity, msg.has("params")? msg.getJSONObject("params") : null);
                }
            } catch (JSONException e) {
                // An unparsable message closes the event socket instead of being skipped.
                Log.w(TAG, "json error from event websocket", e);
                mWebSocket.close();
            }
        }

        @Override
        public void onCompleted(Exception e) {
            // On a normal close e is null and only onClosed fires.
            if (e != null) mListener.onError(e);
            mListener.onClosed();
            mConnectionDone.countDown();
        }

        void awaitConnection() throws InterruptedException {
            mConnectionDone.await();
        }

        @Override
        public void onPongReceived(String s) {
            Log.d(TAG, "pong received");
        }
    }
}
