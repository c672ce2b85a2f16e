package app.norvator.tv.norvator.stb;

import android.os.Handler;

import io.reactivex.Single;

/**
 * A Runnable that also reports its server port and liveness and can be asked to quit.
 */
public interface StbThread extends Runnable {
    void initialize();
    int getServerPort();
    Single<Handler> getHandler();
    boolean isAlive();
    boolean quitSafely();
}
