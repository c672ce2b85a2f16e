package app.norvator.tv.norvator.stb;

import android.os.Bundle;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

/**
 * The control part of the set-top box connection.
 */

public interface StbControl {
    /**
     * @param activity
     */
    void setEventListener(final LifecycleObservableActivity activity);

    /**
     * The callback, in this case onConnected, onDisconnected and onTimeOut
     *
     * @param status Callback for changes of the connection state
     */
    void setCallbacks(final StbCallbacks.Callback2 status);

    /**
     * Indicates if we are currently connected to a T.V. via set-top box, or we are not
     *
     * @return If we are currently connected
     */
    boolean isConnected();

    boolean isReady();

    /**
     * @param parametersBundle Parameters of the event
     */
    void queueEvent(Bundle parametersBundle);

    /**
     * Disconnects from the set-top box
     */
    void disconnect();

    void resetState();

    /**
     * the current stb status
     */

    String getStatus();
}
