/*
 * Callback interface that reports a set-top box connecting, disconnecting or timing out.
 */
package app.norvator.tv.norvator.stb;

public interface StbCallbacks {

    interface Callback2 {
        void onConnected();

        void onDisconnected();

        void onTimeout();
    }
}
