package app.norvator.tv.norvator.replay;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

import b.b.p;
import b.b.s;
import b.b.t;

/**
 * Routes the station-group load through the activity's bindLifecycle, so it follows that
 * activity's lifecycle.
 */
final class ReplayActionWrapper implements t {
	private final LifecycleObservableActivity activity;

	private ReplayActionWrapper(LifecycleObservableActivity activity) {
		this.activity = activity;
	}

	static t create(LifecycleObservableActivity activity){
		return new ReplayActionWrapper(activity);
	}

	@Override
	public s a(p p) {
		return activity.bindLifecycle(p);
	}
}
