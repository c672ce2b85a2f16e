package app.norvator.tv.norvator.stb;

import android.os.Handler;

import b.b.w;

/**
 * A Runnable that also reports an id and liveness and can be asked to quit.
 */
public interface StbThread extends Runnable {
    void initialize();
    int getId();
    w<Handler> getHandler();
    boolean isAlive();
    boolean quitSafely();
}
