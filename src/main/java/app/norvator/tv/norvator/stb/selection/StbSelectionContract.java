/*
 * Pairs the device-selection presenter with its view: the presenter loads and stores devices, and
 * the view lists them, shows progress, and closes once a choice is made.
 */
package app.norvator.tv.norvator.stb.selection;

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import java.util.List;

public interface StbSelectionContract {

    interface Presenter {

        void loadDevices();

        void selectDevice(LoggedDevice device);

        boolean hasSelectedDevice();
    }

    interface StbSelectionView {

        void showDevices(List<LoggedDevice> devices, LoggedDevice selected);

        void showLoading(boolean isLoading);

        void finishSelection();
    }

}
