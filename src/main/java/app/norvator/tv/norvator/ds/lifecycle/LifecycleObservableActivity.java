/*
 * Forwards each Android lifecycle callback of an AppCompatActivity to an ActivityLifecycle helper,
 * always after the superclass call, and exposes that helper's streams. bindLifecycle wraps a
 * stream with the helper's destroy binding, observeActivity returns the stream for a stage number,
 * and getLoadingState returns the helper's destroy Maybe.
 */
package app.norvator.tv.norvator.ds.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Activity that exposes its lifecycle events as streams.
 */
public abstract class LifecycleObservableActivity extends AppCompatActivity {

    /**
     * Package-private and created with the activity itself, so its streams exist before onCreate
     * runs.
     */
    ActivityLifecycle lifecycleHelper = new ActivityLifecycle();

    /**
     * Binds the given stream to this activity's lifecycle.
     */
    public <T> Observable<T> bindLifecycle(Observable<T> self) {
        return lifecycleHelper.bindUntilDestroy(self);
    }

    /**
     * Returns a stream of this activity for the given lifecycle stage.
     */
    public Observable<? extends Activity> observeActivity(int lifecycleStage) {
        return lifecycleHelper.getLifecycleObservable(lifecycleStage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatching after super.onCreate means subscribers receive the activity once the
        // framework has finished creating it.
        lifecycleHelper.dispatchCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.dispatchStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.dispatchResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.dispatchPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.dispatchStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy is dispatched only after super.onDestroy completes the framework teardown.
        lifecycleHelper.dispatchDestroy(this);
    }

    /**
     * Returns the helper's getOnMaybeDestroy result directly.
     */
    public Maybe<Boolean> getLoadingState() {
        return lifecycleHelper.getOnMaybeDestroy();
    }
}
