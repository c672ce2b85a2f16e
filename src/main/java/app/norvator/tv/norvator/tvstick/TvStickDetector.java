/*
 * Runs one discovery pass for TV sticks at a time and passes the result to statically registered
 * callbacks. startDetection sets the IS_RUNNING guard, loads the key store once, fetches the
 * shared client, and starts an AsyncTask whose background step discovers dongles over multicast
 * and asks each one for its player status. Back on the main thread the result is sorted: null
 * means discovery failed and triggers onDetectionError, an empty map triggers onDongleLost, and
 * anything else goes to onDonglesFound; the guard is cleared after that. All state is static and
 * shared by every caller.
 */
package app.norvator.tv.norvator.tvstick;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.norvator.bettercast.BettercastIPDongle;
import tv.norvator.bettercast.DongleConnection;
import tv.norvator.bettercast.McastLocator;

/**
 * Helper class to search for available TvSticks in the local network.
 */
class TvStickDetector {

    /**
     * Loaded once and kept for the process; discovery and each per-dongle connection use it. If
     * loading fails it stays null and is tried again on the next startDetection.
     */
    private static KeyStore mKeyStore = null;

    /**
     * Set by startDetection and cleared only in handleResult, so a call made while a pass is
     * running returns without doing anything.
     */
    private static boolean IS_RUNNING = false;
    /**
     * Registered callbacks in registration order; addCallback skips duplicates.
     */
    private static List<DetectorCallback> mCallbacks = new ArrayList<>();

    /**
     * Package-level entry points that trigger the same dispatch a finished detection does.
     */
    static void notifyDetectionError() {
        dispatchDetectionError();
    }

    static void notifyDongleLost() {
        dispatchDongleLost();
    }

    interface DetectorCallback {
        void onDongleLost();

        void onDonglesFound(HashMap<BettercastIPDongle, Boolean> donglesList);

        void onDetectionError();
    }

    private TvStickDetector() {
        // private constructor, use the static method startDetection()
    }

    /**
     * Launches the detector for available TvSticks in the local network (asynchronously).
     * The result is sent to the registered callbacks.
     *
     * @param context a context
     */
    @SuppressWarnings("unchecked")
    public static void startDetection(Context context) {
        if (IS_RUNNING) {
            return;
        } else {
            IS_RUNNING = true;
        }

        final Context ctx = context.getApplicationContext();
        // we need it always available in order not to slow down the search with reading a cert from /res/raw folder
        if (mKeyStore == null) {
            // loadKeyStore returns null on failure, so this check makes the next call try again.
            mKeyStore = TvStickStorage.loadKeyStore(ctx);
        }

        // Stays null when ctx is null, and isDonglePlaying then reports false for every dongle
        // without connecting.
        com.d.a.a.a_2 client = null;
        if (ctx != null) {
            client = TvStickStorage.getWebSocketClient(ctx);
        }

        final com.d.a.a.a_2 finalClient = client;
        AsyncTask detectTvSticks = new AsyncTask() {
            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, so every callback is dispatched there.
                handleResult((HashMap<BettercastIPDongle, Boolean>) result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchDongles((Void[]) params);
            }

            protected HashMap<BettercastIPDongle, Boolean> fetchDongles(Void... params) {
                HashMap<BettercastIPDongle, Boolean> results = null;
                try {
                    results = new HashMap<>();

                    // start mcast discovery
                    McastLocator mcast = new McastLocator(mKeyStore);
                    List<BettercastIPDongle> dongles;
                    try {
                        // close runs in finally so the locator is closed even when discover
                        // throws.
                        dongles = mcast.discover();
                    } finally {
                        mcast.close();
                    }

                    // Dongles are queried one after another, so each status request's wait adds to
                    // the length of the pass.
                    for (BettercastIPDongle dongle : dongles) {
                        results.put(dongle, isDonglePlaying(finalClient, dongle));
                    }

                } catch (IOException x) {
                    // An I/O failure in discovery drops any partial results and returns null,
                    // which handleResult reports as a detection error; per-dongle status failures
                    // are absorbed in isDonglePlaying and do not reach here.
                    return null;
                }
                return results;
            }

            protected void handleResult(HashMap<BettercastIPDongle, Boolean> result) {
                super.onPostExecute(result);
                // null, empty and non-empty results map to error, lost and found respectively.
                if (result == null) {
                    TvStickDetector.notifyDetectionError();

                } else if (result.isEmpty()) {
                    TvStickDetector.notifyDongleLost();

                } else {
                    TvStickDetector.dispatchDonglesFound(result);
                }
                // Cleared only after the callbacks have run, so a callback that calls
                // startDetection again is ignored.
                IS_RUNNING = false;
            }
        };
        detectTvSticks.execute(new Void[0]);
    }

    private static void dispatchDetectionError() {
        for (DetectorCallback callback : mCallbacks) {
            callback.onDetectionError();
        }
    }

    private static void dispatchDongleLost() {
        for (DetectorCallback callback : mCallbacks) {
            callback.onDongleLost();
        }
    }

    private static void dispatchDonglesFound(HashMap<BettercastIPDongle, Boolean> donglesList) {
        for (DetectorCallback callback : mCallbacks) {
            callback.onDonglesFound(donglesList);
        }
    }

    public static void addCallback(DetectorCallback callback) {
        // The same callback object is registered at most once, so repeated add calls are harmless.
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public static void removeCallback(DetectorCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Connects to one dongle, sends a player/status request and returns true only when the JSON
     * reply's state is exactly "playing". No client, an I/O error, a non-object reply, a missing
     * state field or an IllegalArgumentException is logged and yields false, so none of these
     * stops the scan of the remaining dongles.
     */
    private static boolean isDonglePlaying(com.d.a.a.a_2 client, BettercastIPDongle dongle) {
        boolean isPlaying = false;

        if (client != null)
            try {
                DongleConnection con = dongle.connect(mKeyStore, client);
                try {
                    Object reply = con.sendRequest("player/status", DongleConnection.EMPTY_PARAMS, 3000);
                    if (!(reply instanceof JSONObject)) {
                        // A non-object reply is turned into an IOException so it shares the I/O
                        // catch and its logging.
                        throw new IOException("dongle returned bad player status");
                    }

                    JSONObject status = (JSONObject) reply;
                    isPlaying = "playing".equals(status.getString("state"));

                } finally {
                    // The connection is closed whether the request succeeds or throws.
                    con.close();
                }
            } catch (IOException x) {
                Log.d("TvStickHandler", "getPlayerStatus i/o error", x);
            } catch (JSONException x) {
                Log.d("TvStickHandler", "getPlayerStatus json error", x);
            } catch (IllegalArgumentException e) {
                Log.d("TvStickHandler", "getPlayerStatus IllegalArgumentException", e);
            }
        return isPlaying;
    }

}
