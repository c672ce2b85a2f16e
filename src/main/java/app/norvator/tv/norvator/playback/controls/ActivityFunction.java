package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import b.b.p;
import b.b.s;
import b.b.t;

/**
 * Passes the upstream to the activity's bindLifecycle. The seek bar timer uses it.
 */
final class ActivityFunction implements t {
    private final LifecycleObservableActivity activity;

    private ActivityFunction(LifecycleObservableActivity activity) {
        this.activity = activity;
    }

    static t of(LifecycleObservableActivity activity) {
        return new ActivityFunction(activity);
    }

    @Override
    public s a(p upstream) {
        return (s) activity.bindLifecycle(upstream);
    }
}
