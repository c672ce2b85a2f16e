/*
 * Timer contract that StatisticsManager uses to open, stamp and close an event batch.
 */
package app.norvator.tv.norvator.stats.reporting;

public interface StatsTimer {
    void startTimer();

    boolean hasStarted();

    long getTimerTime();

    void forceFinish();
}
