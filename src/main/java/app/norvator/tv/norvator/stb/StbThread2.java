/*
 * Runs a HandlerThread whose looper handles all set-top box work in order, plus a separate thread
 * that blocks on a server socket. When the looper is ready, the handler is created and the server
 * binds a free port, announces it and starts accepting. Each connection posts its remote address
 * (message 3) and then its parsed request (message 2) to the handler, which passes them to
 * StbMessages. Timeouts post message 4, and queued events arrive as message 1. getHandler gives
 * callers the handler even before it exists. quit and quitSafely stop the accept loop and
 * broadcast a disconnect.
 */
package app.norvator.tv.norvator.stb;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Scanner;

import javax.inject.Inject;

import nl.wellaria.gelsennettv.R;

public class StbThread2 extends HandlerThread implements StbThread {

    private static final String TAG = "StbThread";
    private static final int STB_RESPONSE_TO_ANNOUNCE_TIMEOUT = 10000;
    /**
     * 7 × 10,000 = 70,000 ms without a connection before accept times out.
     */
    private static final int STB_ACCEPT_TIMEOUT = STB_RESPONSE_TO_ANNOUNCE_TIMEOUT * 7;
    private static final String URI = "uri";
    private static final String RESULT = "result";

    @Inject StbMessages messages;
    @Inject StbActivityEvents activityEvents;

    private Handler mHandler;
    /**
     * Posted 10 s after the announce and cancelled by the first accepted connection; if it runs,
     * the accept loop stops and the error message is shown.
     */
    private Runnable onAnnounceTimeout = () -> {
        Log.d(TAG, "HandlerTimeOutException STB didn't responded after milli sec: " + STB_RESPONSE_TO_ANNOUNCE_TIMEOUT + " ThreadId:" + getThreadId());
        onStbTimeout();
    };
    private int serverPort;
    /**
     * Subscriber from getHandler that is still waiting because the handler did not exist yet; it
     * is completed in setupHandler.
     */
    private SingleEmitter<? super Handler> onCreatedSub;
    /**
     * Volatile because it is written on the looper thread and by quit, and read by the accept
     * thread.
     */
    private volatile boolean isRunning;

    private StbThread2(String name, LifecycleObservableActivity[] activities) {
        super(name);
        // Injects messages and activityEvents during construction, so they are set before start
        // runs onLooperPrepared.
        ExApplication.getAppComponent().newStbServerComponent(new StbEventModule(activities, this)).createStbThread(this);
    }

    /**
     * Creates the thread, starts it and returns a reference to it.
     *
     * @return Returns a reference to the created thread
     */
    static StbThread2 startCommunication(LifecycleObservableActivity[] activities) {
        Log.d(TAG, "startCommunication");
        StbThread2 stbThread = new StbThread2(TAG, activities);
        // start causes onLooperPrepared to run on the new thread, so the handler may not exist yet
        // when this returns.
        stbThread.start();
        return stbThread;
    }

    @Override
    protected void onLooperPrepared() {
        Log.d(TAG, "onLooperPrepared " + getThreadId());

        // The handler must exist before startServer, which posts the announce timeout to it and
        // lets the accept thread post messages.
        setupHandler();
        startServer();
    }

    /**
     * Synchronized on this, like the block in getHandler, so a subscriber is either registered
     * before the handler exists and completed here, or it sees the handler directly.
     */
    private synchronized void setupHandler() {
        mHandler = new Handler(getLooper(), msg -> {
            Log.d(TAG, "handleMessage");
            boolean processed;
            switch (msg.what) {
                case 1: // queue an event for the set-top box
                    messages.queueEvent(msg.getData());
                    processed = true;
                    break;
                case 2: // incoming HTTP request
                    Bundle data = msg.getData();
                    messages.handleRequest(data.getString(URI), data.getString(RESULT), (OutputStream) msg.obj);
                    processed = true;
                    break;
                case 3: // new connection accepted
                    messages.recordStbAddress((SocketAddress) msg.obj);
                    processed = true;
                    break;
                case 4: // set-top box timed out
                    activityEvents.showErrorRes(R.string.stb_dont_respond_message);
                    processed = true;
                    break;
                default:
                    processed = false;
                    break;
            }
            return processed;
        });

        if (onCreatedSub != null) {
            onCreatedSub.onSuccess(mHandler);
        }
    }

    private void startServer() {
        Log.d(TAG, "startServer " + getThreadId());
        isRunning = true;
        try {
            final ServerSocket serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            try {
                // Port 0 lets the system choose a free port.
                serverSocket.bind(new InetSocketAddress(0));
            } catch (BindException e) {
                Log.e(TAG, "BindException catched; exiting server");
                closeServerSocket(serverSocket);
                return;
            }

            // Must be set before sendAnnounce, which reads it through getServerPort and does not
            // announce while it is 0.
            serverPort = serverSocket.getLocalPort();
            // A blocked accept throws SocketTimeoutException after 70 s, which checkForRequests
            // treats as the box timing out.
            serverSocket.setSoTimeout(STB_ACCEPT_TIMEOUT);
            messages.sendAnnounce();
            mHandler.postDelayed(onAnnounceTimeout, STB_RESPONSE_TO_ANNOUNCE_TIMEOUT);
            // accept blocks, so it runs off the looper thread. isRunning is only checked between
            // accepts, so a stop takes effect when the current accept returns or times out.
            new Thread(() -> {
                while (isRunning) {
                    checkForRequests(serverSocket);
                }
                closeServerSocket(serverSocket);
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeServerSocket(ServerSocket serverSocket) {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if something happening on server socket.
     * If timeout occurred causes {@code onStbTimeout} operation.
     * For incoming connections, forwards receiving connection to {@link #handleConnection(Socket)} method.
     */
    private void checkForRequests(final ServerSocket serverSocket) {
        Log.d(TAG, "checkForRequests " + getThreadId());
        try {
            final Socket socket = serverSocket.accept();
            // Requests are only handled while the looper thread is still alive to receive the
            // messages.
            if (mHandler.getLooper().getThread().isAlive()) {
                mHandler.removeCallbacks(onAnnounceTimeout);
                // Posted before handleConnection posts the request, so the address is recorded
                // before handleRequest checks it.
                mHandler.obtainMessage(3, socket.getRemoteSocketAddress()).sendToTarget();
                try {
                    handleConnection(socket);
                } catch (IOException e) {
                    // The socket is closed here and the exception is rethrown, to be logged by the
                    // outer catch without stopping the loop.
                    socket.close();
                    throw e;
                }
            }
        } catch (IOException e) {
            // Only an accept timeout stops the server; other I/O errors are logged and the loop
            // keeps accepting.
            if (e instanceof SocketTimeoutException) {
                Log.d(TAG, "SocketTimeoutException: " + getThreadId());
                onStbTimeout();
            }
            e.printStackTrace();
        }
    }

    private void onStbTimeout() {
        // Called from the accept thread or from the announce timeout on the looper; both stop the
        // accept loop before the error message is posted.
        isRunning = false;
        if (mHandler.getLooper().getThread().isAlive()) {
            mHandler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Reads the request line from the socket and, for POST requests, the last line of the body,
     * then forwards them for handling.
     */
    private void handleConnection(Socket socket) throws IOException {

        InputStream inputStream = socket.getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        // For example, "POST /<cookie>/e?z=3 HTTP/1.1" splits on spaces so that address[1] is the
        // path.
        String inputLine = in.readLine();
        if (inputLine != null) {
            String[] address = inputLine.split(" ");
            if (address.length < 2) {
                socket.close();
                return;
            }

            // We check for POST request
            if (address[0].contains("POST")) {
                // For a request that is not POST, inputLine stays the request line, and that line
                // is passed on as the payload.
                StringBuilder sb = new StringBuilder();
                char[] chars = new char[4096];
                int len;
                // Stays -1 when there is no valid Content-Length header; then only one chunk is
                // read, and only if data is ready already.
                int contentLength = -1;

                // Skip the headers up to the blank line, noting the body length
                while ((inputLine = in.readLine()) != null && !inputLine.isEmpty()) {
                    if (inputLine.toLowerCase(Locale.US).startsWith("content-length:")) {
                        try {
                            // Skips the 15 characters of "content-length:", so "Content-Length:
                            // 42" gives 42 and the body is read until it has at least 42 UTF-8
                            // bytes.
                            contentLength = Integer.parseInt(inputLine.substring(15).trim());
                        } catch (NumberFormatException e) {
                            contentLength = -1;
                        }
                    }
                }

                // Read the body until its declared length has arrived
                while (inputLine != null && (contentLength < 0 ? sb.length() == 0 && in.ready()
                        : sb.toString().getBytes("UTF-8").length < contentLength)
                        && (len = in.read(chars)) > 0) {
                    sb.append(chars, 0, len);
                }

                // Only the last body line is kept. With an empty body, inputLine stays "" from the
                // end of the headers, or null if the stream ended first.
                Scanner scanner = new Scanner(sb.toString());

                // And keep the last line of the data
                while (scanner.hasNextLine()) {
                    inputLine = scanner.nextLine();
                }
            }
            Log.d(TAG, "result: " + inputLine);
            // hand the request over to the handler
            sendRequestMessage(address[1], inputLine, socket.getOutputStream());
        } else {
            socket.close();
        }
    }

    /**
     * Create and send a message to the handler to process
     *
     * @param url          The request details
     * @param payload      The message payload
     * @param outputStream Stream the response should be sent to
     */
    private void sendRequestMessage(String url, String payload, OutputStream outputStream) {
        Bundle data = new Bundle(3);
        data.putString(URI, url);
        data.putString(RESULT, payload);

        // The output stream travels with the message; the socket stays open until StbMessages
        // writes to or closes that stream.
        Message msg = mHandler.obtainMessage(2, outputStream);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public boolean quit() {
        Log.d(TAG, "quit " + getThreadId());
        // Stops the accept loop and broadcasts the disconnect before the looper is told to quit.
        stopStb();
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        Log.d(TAG, "quitSafely " + getThreadId());
        stopStb();
        return super.quitSafely();
    }

    private void stopStb() {
        isRunning = false;
        activityEvents.sendBroadcast2("StbDisconnect");
    }

    @Override
    public int getServerPort() {
        // 0 until startServer has bound the socket.
        return serverPort;
    }

    @Override
    public void initialize() {
        // Releases a query waiting in StbMessages so it answers right away.
        messages.wakeUpWaiters();
    }

    @Override
    public Single<Handler> getHandler() {
        // Returns the handler at once if it exists. Otherwise the Single completes from
        // setupHandler, and the check is repeated under the lock so a handler created in between
        // is not missed.
        return mHandler != null ? Single.just(mHandler) : Single.<Handler>create(e -> {
            synchronized (this) {
                if (mHandler != null) {
                    e.onSuccess(mHandler);
                } else {
                    onCreatedSub = e;
                }
            }
        });
    }
}
