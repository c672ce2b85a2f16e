/*
 * Supplies the device type code and device identifiers used with the API.
 */
package app.norvator.tv.norvator.ds.common;

public interface DeviceIdentity {

    String getDeviceType(boolean isTablet);

    String getWifiDeviceId(boolean isMGmId);

    String getDeviceId();
}
