package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

/**
 * Class that describes info about the device
 */

public class DeviceInfo {
    /**
     * Both values are fixed for every instance and are still written to the JSON under "ost" and
     * "dt".
     */
    @SerializedName("ost")
    private final String osType = "Android";
    @SerializedName("dt")
    private final String deviceType = "Mobile";
    /**
     * The version of the operating system
     */
    @SerializedName("osv")
    private final String osVersion;
    /**
     * The model of the mobile device
     */
    @SerializedName("dm")
    private final String deviceModel;
    /**
     * The version of the App
     */
    @SerializedName("av")
    private final String appVersion;

    /**
     * Constructor for device info.
     * @param osVersion The version of the operating system.
     * @param deviceModel The model of the mobile device.
     * @param appVersion The version of the App.
     */
    public DeviceInfo(String osVersion, String deviceModel, String appVersion) {
        // The three values are set once here and cannot change afterwards.
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersion = appVersion;
    }

}
