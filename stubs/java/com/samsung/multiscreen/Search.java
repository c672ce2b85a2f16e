// Stand-in for com.samsung.multiscreen.Search (Samsung SmartView / MSF SDK, not served): only the
// members the app calls. start() finds one TV when the system property "smartview.tv" holds its
// name, and none otherwise. Listeners are called on the main thread, as the SDK does.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

public class Search {

    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    public interface OnStopListener {
        void onStop();
    }

    private static Service configuredTv;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnServiceFoundListener foundListener;
    private OnServiceLostListener lostListener;
    private OnStopListener stopListener;
    private volatile boolean searching;

    Search() {
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        foundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        lostListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean start() {
        searching = true;
        final Service tv = configuredTv();
        if (tv != null) {
            handler.post(() -> {
                if (searching && foundListener != null) foundListener.onFound(tv);
            });
        }
        return true;
    }

    public boolean stop() {
        if (!searching) return false;
        searching = false;
        handler.post(() -> {
            if (stopListener != null) stopListener.onStop();
        });
        return true;
    }

    private static synchronized Service configuredTv() {
        String name = System.getProperty("smartview.tv");
        if (name == null || name.isEmpty()) return null;
        if (configuredTv == null || !configuredTv.getName().equals(name)) {
            configuredTv = new Service("tv:" + name, name);
        }
        return configuredTv;
    }
}
