package app.norvator.tv.norvator.ds.api3;

/**
 * Supplies device, environment and network settings. runOnMainThread lets callers post work to the
 * main thread.
 */
public interface SystemInfo {
    String getUnremovableTypes();
    String getModel();
    String getOsName();
    boolean isTablet();

    String getDeviceId();
    String getLocale();

    long getTotalStorage();
    long getFreeMemory();
    long getCacheSize();

    void runOnMainThread(Runnable runnable);

    int getTimeoutSeconds();

    String getUserAgent();
    long getUptime();

    long getTimestamp();

    int getPort();

    int getBitrate();

    int getRetryCount();

    int getSdkVersion();
    int getBuildNumber();

    int getScreenWidth();
    int getScreenHeight();
}
