package app.norvator.tv.norvator.playback.cast;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Passes each upstream through the activity's bindLifecycle. The cast assumes that result has type
 * ObservableSource<T>. Instances come only from wrap.
 */
final class ServiceCallAdapter<T> implements ObservableTransformer<T, T> {

    private final LifecycleObservableActivity activity;

    private ServiceCallAdapter(LifecycleObservableActivity activity) {
        this.activity = activity;
    }

    static <T> ObservableTransformer<T, T> wrap(LifecycleObservableActivity activity) {
        return new ServiceCallAdapter<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<T> apply(Observable<T> upstream) {
        return (ObservableSource<T>) activity.bindLifecycle(upstream);
    }
}
