/*
 * Couples a Dialog to its Activity's lifecycle stream so the dialog does not outlive the stage it
 * observes. Activities without the observable lifecycle get only a warning log and no binding.
 */
package app.norvator.tv.norvator.ds.lifecycle;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import io.reactivex.disposables.Disposable;

public abstract class LifecycleManager {
    private static final String TAG = "LifecycleManager";

    public static void bindDialog(Activity ac, Dialog dialog) {
        if (ac instanceof LifecycleObservableActivity) {
            // Dismiss the dialog on lifecycle stage 5; stop observing once the dialog is dismissed
            Disposable subscription = ((LifecycleObservableActivity) ac).observeActivity(5)
                    .subscribe(v -> dialog.dismiss());

            // A Dialog keeps a single dismiss listener, so this replaces any listener the caller
            // set earlier.
            dialog.setOnDismissListener(dialogInterface -> {
                subscription.dispose();
            });
        } else {
            Log.w(TAG, ac.getClass().getName() + " is missing LifecycleObservableActivity, but probably needs it.");
        }
    }
}
