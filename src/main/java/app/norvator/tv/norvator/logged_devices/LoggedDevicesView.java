/*
 * Callbacks the presenter uses to toggle the loader and redraw the device list.
 */
package app.norvator.tv.norvator.logged_devices;

interface LoggedDevicesView {
    void setLoading(boolean state);

    void refreshDevices();
}
