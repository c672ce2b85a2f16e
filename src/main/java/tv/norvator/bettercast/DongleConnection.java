/*
 * Keeps one lazily opened websocket to the dongle's command endpoint and runs request and reply
 * exchanges over it. sendRequest opens the socket on first use; mConnecting and the
 * DongleConnection monitor let only one thread connect while the others wait. The inner
 * WebSocketClient gives each request a sequence number and holds it in pendingRequests until the
 * socket opens. The request is then completed by the reply with the same sequence, by a connection
 * failure, or by cancellation. Request2 holds a one-shot result that the caller blocks on until a
 * System.nanoTime deadline, and a failed or closed client is dropped so the next sendRequest
 * reconnects.
 */
package tv.norvator.bettercast;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.koushikdutta.async.http.WebSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a bidirectional connection to a dongle.
 * <p/>
 * Use {@link #sendRequest(String, org.json.JSONObject, int)} to send requests to the dongle.
 */
public class DongleConnection implements Closeable {

    private static final String TAG = "BettercastConnection";

    /**
     * Marker for requests without parameters. Must not be mutated, as it is shared.
     */
    public static final JSONObject EMPTY_PARAMS = new JSONObject();

    private final String mAppUrl;
    /**
     * Holds the open client; null before the first request and after a failure or close, and
     * changed only under the DongleConnection monitor.
     */
    private WebSocketClient mWebSocketClient = null;
    /**
     * True while one thread is opening a client; other senders wait on the monitor until it is
     * cleared and notifyAll is called.
     */
    private boolean mConnecting = false;
    /**
     * Passed to each WebSocketClient; a non-null value also selects wss in buildWebSocketUri.
     */
    private final com.d.a.a.a_2 mWSC;

    DongleConnection(String appUrl, com.d.a.a.a_2 app) {
        mAppUrl = appUrl;
        mWSC = app;
    }

    @Override
    public String toString() {
        return "BettercastConnection " + mAppUrl;
    }

    /**
     * deadline is an absolute System.nanoTime value, with 0 meaning no limit. The time left is
     * split into the millisecond and nanosecond arguments of Object.wait, so 2,500,000 ns left
     * gives wait(2, 500000). Callers must hold object's monitor and loop, since wait can return
     * early; the timeout is detected on the next call, once remaining reaches zero.
     */
    static void waitWithTimeout(Object object, long deadline, String what) throws InterruptedException, SocketTimeoutException {
        if (deadline == 0) {
            object.wait();
        } else {
            long now = System.nanoTime();
            long remaining = deadline - now;
            if (remaining <= 0) {
                throw new SocketTimeoutException(what);
            }
            object.wait(remaining / 1000000, (int) (remaining % 1000000));
        }
    }

    /**
     * @param context The context used for obtaining the resources
     * @param resId   The resource id of a BKS KeyStore
     */
    public static KeyStore loadKeyStore(Context context, int resId) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Loads the key store in Android's BKS format with a null password, which skips the
        // integrity check.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        InputStream res = context.getResources().openRawResource(resId);
        try {
            keyStore.load(res, null);
        } finally {
            res.close();
        }
        return keyStore;
    }

    /**
     * Keeps the user info and host of appUrl and replaces the scheme and path, dropping query and
     * fragment. The port is kept for wss and incremented for ws, so an app URL on port 8008 gives
     * wss on 8008 but ws on 8009.
     */
    static URI buildWebSocketUri(String appUrl, boolean ssl, String path) {
        URI appUri = URI.create(appUrl);
        String proto = ssl ? "wss" : "ws";
        try {
            return new URI(proto, appUri.getUserInfo(), appUri.getHost(), appUri.getPort() + (ssl ? 0 : 1), path, null, null);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Send a sequenced command to the dongle and wait for its reply.
     *
     * @param classCommand      format is "class/command"
     * @param params            if null, the parameter is not sent
     * @param timeoutMs duration to block for, 0 to wait without limit
     * @return reply object sent from dongle
     */
    public Object sendRequest(final String classCommand, final JSONObject params, int timeoutMs) {
        // One absolute deadline covers both the wait for another thread's connection and the wait
        // for the reply, so timeoutMs bounds the two together; 15000 ms becomes now plus
        // 15,000,000,000 ns.
        final long deadline;
        if (timeoutMs == 0) {
            deadline = 0;
        } else {
            deadline = System.nanoTime() + timeoutMs * 1000000L;
        }

        WebSocketClient wsc;
        synchronized (DongleConnection.this) {
            try {
                if (mConnecting) {
                    Log.d(TAG, "waiting for another thread to complete connection");
                }
                // Loops because notifyAll wakes every waiter and wait may return early; a timeout
                // here surfaces as SocketTimeoutException.
                while (mConnecting) {
                    DongleConnection.waitWithTimeout(DongleConnection.this, deadline, "BettercastConnection connection timeout");
                }
            } catch (InterruptedException e) {
                // rethrow lets these checked exceptions leave a method that declares none.
                throw rethrow(new IOException(e));
            } catch (SocketTimeoutException e) {
                throw rethrow(e);
            }
            // Reuses the open client if there is one; otherwise this thread claims the connect job
            // by setting mConnecting before leaving the monitor.
            wsc = mWebSocketClient;
            if (wsc == null) {
                mConnecting = true;
            }
        }

        // The client is created outside the monitor, so other threads are not blocked on the lock
        // while the websocket is requested.
        if (wsc == null) {
            try {
                final URI clientURI = buildWebSocketUri(mAppUrl, mWSC != null, "/wscommands");
                wsc = new WebSocketClient(mWSC, clientURI);
                // connect only starts the asynchronous open. Requests sent before onCompleted runs
                // wait in pendingRequests and are sent from there.
                wsc.connect();
            } catch (Throwable e) {
                // Clears the flag and wakes the waiters even when creating or starting the client
                // threw; otherwise they would wait until their deadline, or forever.
                synchronized (DongleConnection.this) {
                    mConnecting = false;
                    DongleConnection.this.notifyAll();
                }
                throw e;
            }
            synchronized (DongleConnection.this) {
                // A client that has already failed is not published, so the next sendRequest
                // builds a new one. This thread still uses it, and its request fails at once with
                // that failure.
                if (wsc.mFailure == null) {
                    mWebSocketClient = wsc;
                }
                mConnecting = false;
                DongleConnection.this.notifyAll();
            }
        }

        // classCommand must contain a '/': 'comms/sendMessageToApp' gives class 'comms' and
        // command 'sendMessageToApp', while a string without one makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        final String[] classCommandSplit = classCommand.split("/");

        Log.v(TAG, "class = " + classCommandSplit[0] + ", command = " + classCommandSplit[1]);

        // EMPTY_PARAMS is mapped to null, so no params key is sent.
        Request2 request = wsc.sendCommand(classCommandSplit[0], classCommandSplit[1], params == EMPTY_PARAMS ? null : params);
        Throwable exception;
        try {
            // Returns the reply, or EMPTY_PARAMS when the dongle answered ok without one.
            // IOException (including the deadline's SocketTimeoutException), JSONException and
            // runtime exceptions pass through unchanged. A TimeoutException or any other checked
            // exception is wrapped in an IOException.
            return request.await(deadline);
        } catch (IOException e) {
            exception = e;
        } catch (JSONException e) {
            exception = e;
        } catch (RuntimeException e) {
            exception = e;
        } catch (TimeoutException e) {
            exception = new IOException("Dongle connection timed out", e);
        } catch (Exception e) {
            exception = new IOException("Problem contacting dongle", e);
        } finally {
            // After a timeout or interruption the request is still pending, so it is removed; a
            // reply arriving later finds no entry and is only logged.
            if (!request.isDone()) {
                wsc.cancelRequest(request);
            }
        }
        throw rethrow(exception);
    }

    /**
     * Sends a message to a connected browser instance of the current app.
     *
     * @param command command, must not be null
     * @param params  null to disable
     * @param seq     null to disable
     */
    public void requestToPage(String command, JSONObject params, String seq) throws IOException, JSONException {
        if (command == null) {
            throw new NullPointerException("BettercastConnection.requestToPage command");
        }
        // The message travels as a JSON string nested under 'message'. Android's JSONObject.put
        // drops the key for a null value, so a null params or seq leaves that key out;
        // EMPTY_PARAMS is left out by the identity check.
        JSONObject message = new JSONObject();
        message.put("command", command);
        if (params != EMPTY_PARAMS) {
            message.put("params", params);
        }
        message.put("sequence", seq);
        JSONObject wrapper = new JSONObject();
        wrapper.put("message", message.toString());

        // The reply is discarded; failures, including a timeout after 15 seconds, reach the caller
        // as the declared IOException or JSONException.
        sendRequest("comms/sendMessageToBrowser", wrapper, 15000);
    }

    /**
     * Sends an event to the app running on the dongle.
     *
     * @param event event, must not be null
     * @param params null to disable
     */
    public void sendEventToApp(String event, JSONObject params) throws IOException, JSONException {
        if (event == null) {
            throw new NullPointerException("BettercastConnection.sendMessageToApp event");
        }

        // Uses the same nesting as requestToPage, keyed by event and without a sequence.
        JSONObject message = new JSONObject();
        message.put("event", event);
        if (params != EMPTY_PARAMS) {
            message.put("params", params);
        }
        JSONObject wrapper = new JSONObject();
        wrapper.put("message", message.toString());

        sendRequest("comms/sendMessageToApp", wrapper, 15000);
    }

    @Override
    public void close() throws IOException {
        WebSocketClient wsc;
        // Detaches the client under the monitor so a later sendRequest opens a new one; the
        // disconnect itself runs outside the lock.
        synchronized (DongleConnection.this) {
            wsc = mWebSocketClient;
            mWebSocketClient = null;
        }
        if (wsc != null) {
            wsc.disconnect();
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The unchecked cast erases to Throwable, so a checked exception propagates from methods
        // that do not declare it. The RuntimeException return type lets callers write 'throw
        // rethrow(e)'.
        throw (T) e;
    }

    /**
     * Owns one websocket attempt. It queues requests until the socket opens, matches replies to
     * requests by sequence number, and fails every pending request when the connection errors or
     * closes. Its own monitor guards the socket, pendingRequests, nextSequence and mClosed.
     */
    private class WebSocketClient implements
            com.koushikdutta.async.callback.CompletedCallback, com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback, WebSocket.PongCallback, WebSocket.StringCallback {
        private final URI mServerURI;
        private WebSocket mWebSocket = null;
        /**
         * Volatile because sendRequest reads it without this client's lock. Once set it is never
         * cleared, so every later sendCommand on this client fails at once.
         */
        private volatile Exception mFailure = null;
        /**
         * Set by disconnect, so a socket that opens afterwards is closed at once in onCompleted.
         */
        private boolean mClosed = false;
        /**
         * Counts per client from 0, so sequence numbers restart with each reconnect.
         */
        int nextSequence = 0;
        SparseArray<Request2> pendingRequests = new SparseArray<>();
        private final com.d.a.a.a_2 mWSC;

        public WebSocketClient(com.d.a.a.a_2 webSocketClient, URI serverUri) {
            mWSC = webSocketClient;
            mServerURI = serverUri;
            Log.d(TAG, "creating websocket " + serverUri);
        }

        /**
         * Calls websocket on mWSC when it is set and on AsyncHttpClient's default instance
         * otherwise; the outcome arrives later through onCompleted(Exception, WebSocket).
         */
        public void connect() {
            (mWSC != null ? mWSC : com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance()).websocket(mServerURI.toString(), null, this);
        }

        public void disconnect() {
            final WebSocket webSocket;
            synchronized (this) {
                webSocket = mWebSocket;
                mWebSocket = null;
                mClosed = true;
            }

            if (webSocket != null) {
                // The close is posted to the socket's server rather than run on the calling
                // thread, the same way sendCommand posts its sends.
                webSocket.getServer().post(new Runnable() {
                    @Override
                    public void run() {
                        webSocket.close();
                    }
                });
            }
        }

        /**
         * The request is registered in pendingRequests before the socket is checked, under the
         * same lock that onCompleted uses to clone the queue and publish the socket. Each request
         * is therefore sent exactly once: by the posted send here if the socket is already open,
         * or by the onCompleted loop otherwise.
         */
        Request2 sendCommand(final String className, final String command, final JSONObject params) {
            final int mySequence;
            synchronized (this) {
                mySequence = nextSequence;
                nextSequence++;
            }

            final JSONObject myRequest = new JSONObject();
            try {
                myRequest.put("class", className);
                myRequest.put("command", command);
                if (params != null && params != EMPTY_PARAMS) {
                    myRequest.put("params", params);
                }
                // Sent as a string; onStringAvailable parses it back with Integer.parseInt.
                myRequest.put("sequence", String.valueOf(mySequence));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            final Request2 request = new Request2(mySequence, myRequest);

            final WebSocket currentSocket;
            final Exception failure;
            synchronized (this) {
                failure = mFailure;
                if (failure == null) {
                    pendingRequests.append(request.sequence, request);
                }
                currentSocket = mWebSocket;
            }
            // A failed client completes the request at once with the stored failure and never
            // queues it.
            if (failure != null) {
                request.complete(null, failure);
            } else if (currentSocket != null) {
                final String text = myRequest.toString();
                final WebSocket socket = currentSocket;
                currentSocket.getServer().post(new Runnable() {
                    @Override
                    public void run() {
                        // Logs a warning only when data was already buffered before this send and
                        // still is after it.
                        final boolean buffering = socket.isBuffering();
                        Log.v(TAG, "websocket state: buffering = " + buffering + ", paused = " + socket.isPaused());
                        socket.send(text);
                        if (buffering && socket.isBuffering()) {
                            Log.w(TAG, "websocket did not immediately send " + className + "/" + command + " and already had data buffered");
                        }
                    }
                });
            }
            return request;
        }

        void cancelRequest(Request2 request2) {
            synchronized (this) {
                pendingRequests.delete(request2.sequence);
            }
            // complete ignores every call after the first, so cancelling a request that already
            // has its reply keeps the reply.
            request2.complete(null, new IOException("Request cancelled"));
        }

        // Called when the websocket connection attempt completes; sends any pending requests.
        @Override
        public void onCompleted(Exception e, WebSocket webSocket) {
            // A failed connection attempt fails every queued request and marks this client as
            // failed.
            if (e != null) {
                failPending(e);
            } else {
                Log.d(TAG, "websocket opened");
                // Registers this object for text replies, the close notification and pongs.
                webSocket.setStringCallback((WebSocket.StringCallback) this);
                webSocket.setClosedCallback((com.koushikdutta.async.callback.CompletedCallback) this);
                webSocket.setPongCallback(this);
                SparseArray<Request2> pending;
                final boolean closed;
                synchronized (this) {
                    closed = mClosed;
                    // The queue is cloned so the sends can happen outside the lock. Requests added
                    // later are missing from the clone, but they see mWebSocket set in this same
                    // block and send themselves.
                    pending = pendingRequests.clone();
                    if (!closed) {
                        mWebSocket = webSocket;
                    }
                }
                // disconnect ran while the socket was still opening, so the socket is closed
                // instead of kept.
                if (closed) {
                    webSocket.close();
                    return;
                }
                for (int i = 0; i < pending.size(); i++) {
                    webSocket.send(pending.valueAt(i).request.toString());
                }
            }
        }

        // Handles a text reply from the dongle.
        @Override
        public void onStringAvailable(String text) {
            // Expects a reply with a 'sequence' string, a 'status' string where 'ok' means
            // success, and an optional 'reply' value.
            try {
                JSONObject resp = new JSONObject(text);
                final int sequence = Integer.parseInt(resp.getString("sequence"));
                Request2 request2;
                synchronized (this) {
                    request2 = pendingRequests.get(sequence);
                    pendingRequests.remove(sequence);
                }
                if (request2 == null) {
                    Log.v(TAG, "websocket reply sequence " + sequence + " not found (possibly already timed out)");
                } else {
                    final String statusStr = resp.getString("status");
                    if ("ok".equals(statusStr)) {
                        Object result = resp.opt("reply");
                        // EMPTY_PARAMS stands in for a missing reply because Request2.complete
                        // rejects a null result paired with a null exception.
                        request2.complete(result == null ? EMPTY_PARAMS : result, null);
                    } else {
                        // Any status other than ok becomes a DongleException carrying this
                        // connection's description, the request's class and command, and the
                        // status string.
                        request2.complete(null, new DongleException(DongleConnection.this.toString(), request2.request.optString("class", null), request2.request.optString("command", null), statusStr));
                    }
                }
            } catch (JSONException e) {
                // Text that is not valid JSON closes the socket and completes no request, since no
                // sequence can be read from it.
                Log.w(TAG, "json error from websocket", e);
                final WebSocket webSocket;
                synchronized (this) {
                    webSocket = mWebSocket;
                }
                if (webSocket != null) {
                    webSocket.close();
                }
            }
        }

        /**
         * Records the failure so later sendCommand calls fail at once, and unpublishes this client
         * so the next sendRequest reconnects. The DongleConnection lock is released before this
         * client's lock is taken.
         */
        private void failPending(Exception ex) {
            synchronized (DongleConnection.this) {
                mFailure = ex;
                if (mWebSocketClient == this) {
                    mWebSocketClient = null;
                }
            }
            synchronized (this) {
                for (int i = 0; i < pendingRequests.size(); i++) {
                    pendingRequests.valueAt(i).complete(null, ex);
                }
                pendingRequests.clear();
            }
        }

        // Called when the connection is closed.
        @Override
        public void onCompleted(Exception e) {
            // A clean close counts as a failure too, so requests still waiting get an IOException
            // instead of hanging until their deadline.
            failPending(e == null ? new IOException("dongle closed connection unexpectedly") : e);
            synchronized (this) {
            }
        }

        // Called when a pong is received.
        @Override
        public void onPongReceived(String message) {
            Log.d(TAG, "pong received");
        }
    }

    /**
     * The first complete call fixes either the result or the exception and wakes the waiting
     * thread; later calls are ignored.
     */
    private static class Request2 {
        final int sequence;
        final JSONObject request;
        private boolean mDone = false;
        private Object mResult;
        private Exception mException;

        Request2(int sequence, JSONObject request) {
            this.sequence = sequence;
            this.request = request;
        }

        synchronized void complete(Object result, Exception exception) {
            // At least one argument must be non-null, so a finished request always holds a result
            // or an exception.
            if (result == null && exception == null) {
                throw new NullPointerException("BettercastConnection.Request signalDone");
            }
            if (!mDone) {
                mDone = true;
                mResult = result;
                mException = exception;
                notifyAll();
            }
        }

        /**
         * Blocks on this object's monitor until completion; past the deadline, waitWithTimeout
         * throws SocketTimeoutException. A stored exception is rethrown unchanged.
         */
        synchronized Object await(long deadline) throws Exception {
            while (!mDone) {
                waitWithTimeout(this, deadline, "BettercastConnection.Request timeout");
            }
            if (mException != null) {
                throw mException;
            }
            return mResult;
        }

        synchronized boolean isDone() {
            return mDone;
        }
    }

}
