package app.norvator.tv.norvator.playback.cast;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import b.b.p;
import b.b.s;
import b.b.t;

/**
 * Passes each upstream through the activity's bindLifecycle. The cast assumes that result has type
 * s<T>. Instances come only from wrap.
 */
final class ServiceCallAdapter<T> implements t<T, T> {

    private final LifecycleObservableActivity activity;

    private ServiceCallAdapter(LifecycleObservableActivity activity) {
        this.activity = activity;
    }

    static <T> t<T, T> wrap(LifecycleObservableActivity activity) {
        return new ServiceCallAdapter<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public s<T> a(p<T> upstream) {
        return (s<T>) activity.bindLifecycle(upstream);
    }
}
