/*
 * Reactive device-list operations. Each returns a Maybe of the LoggedDevice list, so removal and
 * logging out other devices also yield a list as their result.
 */
package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import io.reactivex.Maybe;

import java.util.List;

public interface DeviceApi {
    Maybe<List<LoggedDevice>> getLoggedDevices();

    Maybe<List<LoggedDevice>> removeDevice(LoggedDevice mLoggedDevice);

    Maybe<List<LoggedDevice>> logoutOtherDevices();
}
