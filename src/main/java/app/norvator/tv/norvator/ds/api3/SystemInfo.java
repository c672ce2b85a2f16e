/*
 * Exposes device and configuration values such as model, storage, offer counts, URLs, reminder
 * offset, replay and EPG days, and minimum version code. It also offers a runOnMainThread hook
 * that takes a Runnable.
 */
package app.norvator.tv.norvator.ds.api3;

public interface SystemInfo {
    String getUnremovableTypes();
    String getModel();
    String getSelfCareUrl();
    boolean isTablet();

    String getOpenXHost();
    String getCallCenterNumber();

    long getTotalStorage();
    long getFreeOffers();
    long getTvEverywhereOffers();

    void runOnMainThread(Runnable runnable);

    int getErrorReportInterval();

    String getSmartViewAppId();
    long getUptime();

    long getTimestamp();

    int getReminderOffsetMinutes();

    int getDefaultPgLevel();

    int getRetryCount();

    int getReplayDays();
    int getEpgDaysForward();

    int getMinVersionCode();
    int getBannerCount();
}
