/*
 * BroadcastReceiver that runs a fixed Runnable on every broadcast it receives, ignoring the
 * context and the intent's contents. This lets callers register a plain action for an intent
 * filter without writing a receiver subclass.
 */
package app.norvator.tv.norvator.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RunnableReceiver extends BroadcastReceiver {
    private final Runnable action;

    public RunnableReceiver(Runnable action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        action.run();
    }
}
