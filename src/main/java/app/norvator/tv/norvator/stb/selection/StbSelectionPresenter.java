/*
 * Loads the logged devices for the selection screen and stores the user's choice in app
 * preferences. loadDevices shows the list with the stored device matched by id, and selectDevice
 * saves or clears the stored device and then tells the view to finish.
 */
package app.norvator.tv.norvator.stb.selection;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;

import java.util.List;

class StbSelectionPresenter extends LifecycleBoundTask implements StbSelectionContract.Presenter {

    private StbSelectionContract.StbSelectionView view;

    StbSelectionPresenter(ServiceComponent dataManager,
                          StbSelectionContract.StbSelectionView view,
                          Maybe<Boolean> loadingState) {
        super(dataManager, loadingState);
        this.view = view;
    }

    @Override
    public void loadDevices() {
        view.showLoading(true);

        provider.getDeviceApi().getLoggedDevices()
                .subscribe((Consumer<List<LoggedDevice>>) devices -> {
                    LoggedDevice current = provider.getAppPreferences().getLoggedDevice();
                    // Matched by id so that the list's own instance is passed, which is the object
                    // the view's contains and getPosition checks look for.
                    LoggedDevice selected = current != null
                            ? CollectionFilters.findFirst(devices, tvDevice -> tvDevice.getId().equals(current.getId()))
                            : null;

                    view.showDevices(devices, selected);
                    view.showLoading(false);
                }, throwable -> view.showLoading(false));
    }

    @Override
    public void selectDevice(LoggedDevice device) {
        // A null device or one with an empty id clears the stored device; in both cases the view
        // is then finished.
        if (device != null && !device.getId().isEmpty()) {
            provider.getAppPreferences().setLoggedDevice(device);
        } else {
            provider.getAppPreferences().setLoggedDevice((LoggedDevice) null);
        }
        view.finishSelection();
    }

    @Override
    public boolean hasSelectedDevice() {
        return provider.getAppPreferences().getLoggedDevice() != null;
    }
}
