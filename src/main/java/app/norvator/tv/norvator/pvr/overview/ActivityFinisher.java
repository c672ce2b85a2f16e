/*
 * Wraps an activity in a Runnable whose run() calls finish() on it, so closing the screen can be
 * passed where only a plain callback is accepted.
 */
package app.norvator.tv.norvator.pvr.overview;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

final class ActivityFinisher implements Runnable {

    private final LifecycleObservableActivity activity;

    private ActivityFinisher(LifecycleObservableActivity activity) {
        this.activity = activity;
    }

    static Runnable create(LifecycleObservableActivity activity) {
        return new ActivityFinisher(activity);
    }

    @Override
    public void run() {
        activity.finish();
    }
}
