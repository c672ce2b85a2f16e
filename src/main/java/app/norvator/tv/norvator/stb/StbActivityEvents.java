/*
 * Callbacks through which STB code reaches the UI: status text, errors as text or string resource,
 * local broadcasts by event name, debug logs, the PIN screen and raw resource reading.
 */
package app.norvator.tv.norvator.stb;

import android.content.Intent;
import android.support.annotation.StringRes;

/**
 * Events dispatched to appropriate activities or views
 */
public interface StbActivityEvents {
    void onStatusChanged(String message);
    void showErrorRes(@StringRes int errorText);
    void showError(String error);
    void sendBroadcast2(String event);
    void logDebug(String tag, String msg);
    void startPinActivity(Intent intentData);
    String readRawResource(int res);
}
