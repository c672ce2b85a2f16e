package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import b.b.j_2;

import java.util.List;

/**
 * Every operation, removals and logout included, yields a list of LoggedDevice rather than a
 * status.
 */
public interface DeviceApi {
    j_2<List<LoggedDevice>> getLoggedDevices();

    j_2<List<LoggedDevice>> removeDevice(LoggedDevice mLoggedDevice);

    j_2<List<LoggedDevice>> logoutOtherDevices();
}
