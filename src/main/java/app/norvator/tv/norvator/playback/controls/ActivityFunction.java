/*
 * Adapts an activity's lifecycle binding into an RxJava ObservableTransformer, so a stream can be
 * passed through `compose` and end with the activity; the seek bar's one-second polling timer uses
 * it this way.
 */
package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

final class ActivityFunction implements ObservableTransformer {
    private final LifecycleObservableActivity activity;

    private ActivityFunction(LifecycleObservableActivity activity) {
        this.activity = activity;
    }

    static ObservableTransformer of(LifecycleObservableActivity activity) {
        return new ActivityFunction(activity);
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        return (ObservableSource) activity.bindLifecycle(upstream);
    }
}
