package app.norvator.tv.norvator.ds.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import nl.wellaria.gelsennettv.R;
import app.norvator.tv.norvator.ds.api.ServiceComponent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * Class for getting devices id, etc.
 */
public class DeviceIdentityImpl implements DeviceIdentity {

    /**
     * Static, so every instance shares the first id loaded or generated and later calls never
     * reread settings.
     */
    private static String mCustomAndroidId = null;
    private final ServiceComponent dependencies;
    private Context context;
    private String IDX_ID_PREFIX;
    private String DEVICE_ID_PREFIX;

    public DeviceIdentityImpl(ServiceComponent dependencies, Context context, String IDX_ID_PREFIX, String DEVICE_ID_PREFIX) {
        this.dependencies = dependencies;
        this.context = context;

        this.IDX_ID_PREFIX = IDX_ID_PREFIX;
        this.DEVICE_ID_PREFIX = DEVICE_ID_PREFIX;
    }

    /***
     * Calculates api device type for current device
     * @param withAltId returns the alternative device type when set
     * @return api device type
     */
    @Override
    public String getDeviceType(boolean withAltId) {
        // The flag takes priority: when set, the tablet resource is not consulted at all.
        return withAltId ? "7" : context.getResources().getBoolean(R.bool.is_tablet) ? "5" : "6";
    }

    /***
     * Returns the stored device id or one built from the mac address of the network interface
     * @param isMGmId indicates if the stored id and the IDX prefix are used
     * @return stored device id or prefix+mac address
     */
    @Override
    public String getWifiDeviceId(boolean isMGmId) {
        String id;

        // The stored id is used only when both the flag is set and an id is stored; otherwise the
        // id is built from a MAC address even if one is stored.
        if (dependencies.getAppPreferences().getMgmDeviceId() != null && isMGmId) {
            id = dependencies.getAppPreferences().getMgmDeviceId();
        } else {
            // Fallback order: WifiManager, then the wlan0 file, then the eth0 file, then "0". Each
            // step runs only if the previous result is invalid.
            String address = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if (isInvalidMacAddress(address)) {
                Log.e("logon", "unexpected wifi address " + address);
                try {
                    address = readFileContents("/sys/class/net/wlan0/address");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isInvalidMacAddress(address)) {
                Log.e("logon", "No wifi on device!");
                try {
                    address = readFileContents("/sys/class/net/eth0/address");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isInvalidMacAddress(address)) {
                    // Every device without a readable address gets the same id, the prefix
                    // followed by "0".
                    address = "0";
                    Log.e("logon", "No ethernet on device!");
                }
            }
            Log.d("logon", "Getting wifi-based device ID: " + address);
            // Removing colons, lowercasing and trimming also drops the newline a sysfs file ends
            // with, e.g. "AA:BB:CC:DD:EE:0F\n" becomes "aabbccddee0f", or "maabbccddee0f" without
            // the flag.
            id = address.replaceAll(":", "").toLowerCase(Locale.US).trim();
            id = (isMGmId ? IDX_ID_PREFIX : "m") + id;
        }
        return id;
    }

    /**
     * Checks whether wifi mac address is valid
     *
     * @return <code>true</code> is address is invalid
     */
    private static boolean isInvalidMacAddress(String address) {
        // "02:00:00:00:00:00" is the fixed value Android reports when the real MAC is withheld, so
        // it counts as invalid.
        return address == null || "".equals(address) || "02:00:00:00:00:00".equals(address);
    }

    /***
     * Reads a file and returns content as {@link String}
     * @param fileName given file to read
     * @return file contents
     * @throws IOException when the file is not readable
     */
    private static String readFileContents(String fileName) throws IOException {
        StringBuilder stringBuilder = new StringBuilder(1024);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
            char[] buffer = new char[1024];
            int cnt;
            while ((cnt = reader.read(buffer)) != -1)
                stringBuilder.append(String.valueOf(buffer, 0, cnt));
            // Returns the raw contents, trailing newline included; callers trim.
            return stringBuilder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Calculates device id and returns it
     *
     * @return device id
     */
    @Override
    public String getDeviceId() {
        if (mCustomAndroidId != null) {
            return mCustomAndroidId;
        }

        // A persisted id takes precedence, keeping the id stable across restarts.
        mCustomAndroidId = dependencies.getAppPreferences().getCustomAndroidId();
        if (mCustomAndroidId != null) {
            return mCustomAndroidId;
        }

        mCustomAndroidId = generateRandomId();
        // Persisted right away so the random id is generated only once per stored settings.
        dependencies.getAppPreferences().setCustomAndroidId(mCustomAndroidId);

        return mCustomAndroidId;
    }

    private String generateRandomId() {
        final Random random = new Random();
        // A long in base 36 has at most 13 digits, and dropping the sign keeps that bound.
        String id1 = Long.toString(random.nextLong(), 36).replace("-", "");
        String id2 = Long.toString(random.nextLong(), 36).replace("-", "");

        // Left-padding to 13 gives a fixed length, e.g. "3f" becomes eleven zeros then "3f", so
        // the id is the prefix plus 26 characters.
        while (id1.length() < 13) {
            id1 = "0" + id1;
        }

        while (id2.length() < 13) {
            id2 = "0" + id2;
        }

        String id = DEVICE_ID_PREFIX + id1 + id2;
        return id;
    }
}
