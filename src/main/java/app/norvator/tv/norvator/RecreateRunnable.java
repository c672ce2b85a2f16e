/*
 * Wraps one activity so its recreate() can be posted to a Handler and run later on that Handler's
 * thread.
 */
package app.norvator.tv.norvator;

import android.app.Activity;

final class RecreateRunnable implements Runnable {

  private final Activity activity;

  private RecreateRunnable(Activity activity) {
    this.activity = activity;
  }

  static Runnable create(Activity activity) {
    return new RecreateRunnable(activity);
  }

  @Override public void run() {
    activity.recreate();
  }
}
