/*
 * Gives dialog code one activity to build, word and show dialogs through. The activity is kept in
 * a one-element array so that the lifecycle subscription can clear slot 0 later. Each method first
 * asks ActivityGuard whether the activity is gone and, if so, falls back instead of touching it.
 */
package app.norvator.tv.norvator.common.ui;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import app.norvator.tv.norvator.ds.lifecycle.ActivityGuard;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;

public class ActivityDialogHost implements DialogHost {

	protected LifecycleObservableActivity[] activities;

	public ActivityDialogHost(LifecycleObservableActivity[] activities) {
		// The array must hold exactly one activity; null or any other length throws at
		// construction.
		if (activities == null || activities.length != 1) {
			throw new RuntimeException("No Activity Reference passed!");
		}
		this.activities = activities;
		// Drop the activity reference once the activity reports lifecycle event 5
		activities[0].observeActivity(5)
		             .subscribe(actTup -> activities[0] = null);
	}

	@Override
	public AlertDialog.Builder getDialogBuilder() {
		// Callers must be ready for null here, because no builder is made once the activity is
		// gone.
		return ActivityGuard.isActivityGone(activities[0])
				? null
				: new AlertDialog.Builder(activities[0]);
	}

	@Override
	public String getString2(int stringId){
		// An empty string stands in for the text once the activity is gone.
		return ActivityGuard.isActivityGone(activities[0])
				? ""
				: activities[0].getString(stringId);
	}

	@Override
	public void showDialog(Dialog dialog) {
		// When the activity is gone the dialog is dropped without being shown.
		if (!ActivityGuard.isActivityGone(activities[0])) {
			LifecycleManager.bindDialog(activities[0], dialog);
		}
	}

}
