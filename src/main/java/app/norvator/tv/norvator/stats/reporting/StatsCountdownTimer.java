/*
 * Five-second countdown that times one stats batch. Ticks every 50 ms store the remaining time
 * used to stamp events. Finishing, either naturally or through forceFinish, clears the started
 * flag and asks StatisticsManager to send the batch.
 */
package app.norvator.tv.norvator.stats.reporting;

import android.os.CountDownTimer;

public class StatsCountdownTimer extends CountDownTimer implements StatsTimer {

    private StatisticsManager statisticsManager;
    private static final long TIMER_DELAY = 5000;
    private static final long TIMER_INTERVAL = 50;
    private long mTimerTime;
    private boolean isStarted = false;

    StatsCountdownTimer(StatisticsManager statisticsManager) {
        super(TIMER_DELAY, TIMER_INTERVAL);
        this.statisticsManager = statisticsManager;
        mTimerTime = TIMER_DELAY;
    }

    public void onTick(long millisUntilFinished) {
        mTimerTime = millisUntilFinished;
    }

    public void onFinish() {
        isStarted = false;
        statisticsManager.sendEvents();
    }

    @Override
    public void startTimer() {
        // Reset to the full 5000 so that events recorded before the first tick are stamped with
        // it.
        mTimerTime = TIMER_DELAY;
        start();
        isStarted = true;
    }

    @Override
    public boolean hasStarted() {
        return isStarted;
    }

    @Override
    public long getTimerTime() {
        return mTimerTime;
    }

    @Override
    public void forceFinish() {
        // Calls onFinish directly, so the batch is sent at once.
        onFinish();
    }
}
