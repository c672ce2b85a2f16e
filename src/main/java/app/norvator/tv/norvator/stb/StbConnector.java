/*
 * Connects the app to a set-top box through a background StbThread, feeding it request bundles as
 * handler messages. The constructor sets up its state only when the flavor has the STB feature.
 * setEventListener stores the current activity in a one-slot array that is handed to the thread,
 * and clears that slot when the activity reports lifecycle event 5. queueEvent starts the thread
 * only while that activity is alive and the user is logged in, then attaches the session PIN
 * before posting. resetState quits the thread, and setCallbacks refreshes the stored device from
 * the logged-devices list.
 */
package app.norvator.tv.norvator.stb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.ActivityGuard;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class StbConnector implements StbControl {

    private ServiceComponent dataProvider;
    /**
     * A one-slot array rather than a plain field, so the same array object can be passed to
     * StbThread2.startCommunication; writes to slot 0 here are made on that shared array.
     */
    private LifecycleObservableActivity[] activityRef;
    private StbThread thread;
    private Disposable activitySubscription;

    /**
     * dataProvider and activityRef are set only when the STB feature is on; isConnected reports
     * whether that happened.
     */
    public StbConnector(ServiceComponent dataProvider) {
        if (dataProvider.getFlavorConstants().isFeatureStb()) {
            this.dataProvider = dataProvider;
            this.activityRef = new LifecycleObservableActivity[1];
        }
    }

    @Override
    public boolean isConnected() {
        return activityRef != null;
    }

    @Override
    public void setEventListener(LifecycleObservableActivity activity) {
        if (ActivityGuard.isActivityGone(activity)) {
            throw new RuntimeException("Activity is Dead!");
        }
        // Only one lifecycle subscription is kept; the previous activity's subscription is
        // disposed before the new one is made.
        if (activitySubscription != null) {
            activitySubscription.dispose();
        }
        // drop the stored activity once it reports lifecycle event 5
        activitySubscription = activity.observeActivity(5).subscribe(destroyedActivity -> {
            // Cleared only if the slot still holds the activity that was destroyed, so a newer
            // activity stored since then is not dropped.
            if (activityRef[0] == destroyedActivity) {
                activityRef[0] = null;
            }
        });
        activityRef[0] = activity;
    }

    @Override
    public boolean isReady() {
        return thread != null && thread.isAlive();
    }

    @Override
    public void disconnect() {
        if (!isNotReady()) {
            createThread();
        }
    }

    @Override
    public void resetState() {
        if (thread != null && thread.isAlive()) {
            thread.quitSafely();
            // Nulling the field lets createThread start a fresh thread on the next request.
            thread = null;
        }
    }

    @Override
    public String getStatus() {
        // Shows the stored device's name, falling back to its id when the name is null or empty;
        // returns null when no device is stored.
        return dataProvider.getAppPreferences().getLoggedDevice() == null ? null :
                !TextUtils.isEmpty(dataProvider.getAppPreferences().getLoggedDevice().getName()) ?
                        dataProvider.getAppPreferences().getLoggedDevice().getName() :
                        dataProvider.getAppPreferences().getLoggedDevice().getId();
    }

    @Override
    public void queueEvent(Bundle bundle) {
        if (!isNotReady()) {
            createThread();

            // These are the same keys as StbEventFactory.EXTERNAL_PIN_CHECK and EXTERNAL_PIN,
            // which copy them into the event's JSON params.
            bundle.putBoolean("externalPinCheck", true);
            // The bundle is posted once for each PIN the session stream emits, and once without a
            // PIN if the stream fails.
            dataProvider.getSessionApi().getSessionStream().subscribe(pin -> {
                bundle.putString("externalPin", pin);
                postToHandler(bundle);
            }, error -> postToHandler(bundle));
        }
    }

    private void postToHandler(Bundle bundle) {
        // Waits for the thread's handler, sends what=1 with the bundle, and only then calls
        // initialize on the thread. The thread field is read when the handler arrives, not when
        // posting began.
        thread.getHandler().subscribe((Consumer<Handler>) h -> {
            Message msg = h.obtainMessage(1);
            msg.setData(bundle);
            msg.sendToTarget();

            thread.initialize();
        });
    }

    private void createThread() {
        // Starts a thread only when none exists or the old one has ended, so repeated calls reuse
        // a live thread.
        if (thread == null || !thread.isAlive()) {
            thread = StbThread2.startCommunication(activityRef);
        }
    }

    private boolean isNotReady() {
        // True when ActivityGuard reports the stored activity gone or the login gate reports no
        // login.
        return ActivityGuard.isActivityGone(activityRef[0]) || !dataProvider.getLoginGate().isLoggedIn();
    }

    @Override
    public void setCallbacks(StbCallbacks.Callback2 callbacks) {
        dataProvider.getDeviceApi().getLoggedDevices().subscribe((Consumer<List<LoggedDevice>>) tvDevices -> {
            // Zero devices clears the stored device before onConnected; exactly one is stored
            // before onDisconnected; two or more leave the stored device unchanged and call
            // onTimeout.
            switch (tvDevices.size()) {
                case 0:
                    dataProvider.getAppPreferences().setLoggedDevice((LoggedDevice) null);
                    callbacks.onConnected();
                    break;
                case 1:
                    dataProvider.getAppPreferences().setLoggedDevice(tvDevices.get(0));
                    callbacks.onDisconnected();
                    break;
                default:
                    callbacks.onTimeout();
                    break;
            }
        });
    }
}
