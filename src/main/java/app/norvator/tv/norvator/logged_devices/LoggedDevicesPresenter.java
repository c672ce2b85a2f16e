/*
 * Loads the logged-in device list and removes devices for LoggedDevicesView. The same
 * onCompleteListener handles the result of both the initial load and a removal. It filters out
 * devices that cannot be removed, sorts by last activity, and replaces the contents of the model
 * list that the activity's adapter reads. Each request sets the view's loader on first, and the
 * listener turns it off after refreshing.
 */
package app.norvator.tv.norvator.logged_devices;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class LoggedDevicesPresenter extends LifecycleBoundTask {
    /**
     * Only ever cleared and refilled in place, never replaced, so the adapter holding this
     * reference sees every update.
     */
    private final List<LoggedDevice> model;
    private final LoggedDevicesView view;
    private final ServiceComponent dataManager;

    LoggedDevicesPresenter(ServiceComponent dataManager, LoggedDevicesView view, Maybe<Boolean> loadingState) {
        super(dataManager, loadingState);
        this.dataManager = dataManager;
        this.model = new LinkedList<>();
        this.view = view;
        // Called from the constructor, so the view must already be able to handle setLoading when
        // the presenter is created.
        loadDevices();
    }

    private void loadDevices() {
        view.setLoading(true);
        dataManager.getDeviceApi()
                .logoutOtherDevices()
                .compose(this::bindUntilEnd)
                .subscribe(DeviceListConsumer.create(onCompleteListener));
    }

    List<LoggedDevice> getModel() {
        // The live list, not a copy; callers should not modify it.
        return model;
    }

    void removeDevice(LoggedDevice loggedDevice) {
        view.setLoading(true);
        // remove_connected_device is logged before the removal request goes out.
        dataManager.getAnalyticsAgent().logRemoveConnectedDevice();
        dataManager.getDeviceApi().removeDevice(loggedDevice)
                .compose(this::bindUntilEnd)
                .subscribe(DeviceListSubscriber.create(onCompleteListener));
    }

    /**
     * This initializer runs before the constructor body, so the listener already exists when
     * loadDevices subscribes with it.
     */
    private final ValueListener<List<LoggedDevice>> onCompleteListener = new ValueListener<List<LoggedDevice>>() {
        @Override
        public void give(List<LoggedDevice> value) {
            onDevicesLoaded(value);
        }

        public void onDevicesLoaded(List<LoggedDevice> devices) {
            // Filtering into a fresh ArrayList and sorting there keeps the model's contents intact
            // until the clear and addAll below.
            List<LoggedDevice> selectableDevices = new ArrayList<>();
            selectableDevices.addAll(ULoggedDevice.filterOutNotRemovableDevices(devices, dataManager));
            Collections.sort(selectableDevices, ULoggedDevice.sortByLastActivity);

            // The list is updated in place before refreshDevices, so notifyDataSetChanged sees the
            // new contents.
            model.clear();
            model.addAll(selectableDevices);
            view.refreshDevices();
            view.setLoading(false);
        }
    };
}
