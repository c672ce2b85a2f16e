/*
 * Puts ActivityActions on top of one LifecycleObservableActivity, stored as the only element of
 * the activities array handed to ActivityDialogHost. Every operation except getActivity first asks
 * ActivityGuard whether that activity is gone. When it is gone, methods that return something give
 * null, or an empty string for getString2, and void methods do nothing. Callers must therefore
 * check results for null before using them.
 */
package app.norvator.tv.norvator.pvr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.common.PurchaseDialogs;
import app.norvator.tv.norvator.common.ui.ActivityDialogHost;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.ActivityGuard;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;

import nl.wellaria.gelsennettv.R;

public class ActivityActionsImpl extends ActivityDialogHost implements ActivityActions {

    /**
     * Wraps the single activity in a one-element array, since the superclass constructor takes an
     * array and every method here reads only index 0.
     */
    public static ActivityActionsImpl create(LifecycleObservableActivity activity) {
        return new ActivityActionsImpl(new LifecycleObservableActivity[]{activity});
    }

    public ActivityActionsImpl(LifecycleObservableActivity[] activities) {
        super(activities);
    }

    @Override
    public AlertDialog.Builder getDialogBuilder() {
        // Returns null rather than a builder when the activity is gone, so callers must check
        // before building a dialog.
        return ActivityGuard.isActivityGone(activities[0]) ? null : new AlertDialog.Builder(activities[0]);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return ActivityGuard.isActivityGone(activities[0]) ? null : LayoutInflater.from(activities[0]);
    }

    @Override
    public String getString2(int stringResId) {
        // Gives an empty string instead of null when the activity is gone, so the result can still
        // be placed in a message.
        return ActivityGuard.isActivityGone(activities[0]) ? "" : activities[0].getString(stringResId);
    }

    @Override
    public void showDialog(Dialog dialog) {
        if (!ActivityGuard.isActivityGone(activities[0])) {
            // Binding goes through LifecycleManager with the activity, and only while the activity
            // is present; otherwise the dialog is dropped without being shown.
            LifecycleManager.bindDialog(activities[0], dialog);
        }
    }

    @Override
    public boolean isDestroyed() {
        return ActivityGuard.isActivityGone(activities[0]) || ActivityGuard.isActivityGone(activities[0]);
    }

    @Override
    public void openChannel(Channel channel, ServiceComponent serviceComponent) {
        if (!ActivityGuard.isActivityGone(activities[0])) {
            // A guarded hand-off: the channel offer flow gets the live activity only, and nothing
            // opens once the screen is gone.
            PurchaseDialogs.showChannelOffer(activities[0], channel, serviceComponent);
        }
    }

    @Override
    public Intent createIntent(Class<?> cls) {
        return ActivityGuard.isActivityGone(activities[0]) ? null : new Intent(activities[0], cls);
    }

    @Override
    public void startActivity2(Intent intent) {
        if (!ActivityGuard.isActivityGone(activities[0])) {
            activities[0].startActivity(intent);
        }
    }

    @Override
    public Activity getActivity() {
        // The only method with no ActivityGuard check, so it can return an activity that is
        // already gone.
        return activities[0];
    }

    @Override
    public LocalBroadcastManager getLocalBroadcastManager() {
        return ActivityGuard.isActivityGone(activities[0]) ? null : LocalBroadcastManager.getInstance(activities[0]);
    }

    @Override
    public View getMainContainer() {
        if (ActivityGuard.isActivityGone(activities[0])) {
            return null;
        } else {
            // Looks up R.id.main_container in the activity's current layout; the result can also
            // be null if that layout has no such view.
            return activities[0].findViewById(R.id.main_container);
        }
    }
}
