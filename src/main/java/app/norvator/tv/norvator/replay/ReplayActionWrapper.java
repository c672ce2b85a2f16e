/*
 * Adapts an activity's lifecycle binding into an RxJava ObservableTransformer, so a stream can be
 * tied to that activity through compose. apply hands the upstream to bindLifecycle, and create
 * fixes the element type for callers.
 */
package app.norvator.tv.norvator.replay;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

final class ReplayActionWrapper implements ObservableTransformer {
	private final LifecycleObservableActivity activity;

	private ReplayActionWrapper(LifecycleObservableActivity activity) {
		this.activity = activity;
	}

	static <T> ObservableTransformer<T, T> create(LifecycleObservableActivity activity){
		return new ReplayActionWrapper(activity);
	}

	@Override
	public ObservableSource apply(Observable p) {
		return activity.bindLifecycle(p);
	}
}
