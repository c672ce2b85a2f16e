/*
 * Sink for stats events; PlayerStatsTracker sends its closing "end" event through
 * recordFinalEvent.
 */
package app.norvator.tv.norvator.stats.reporting;

import app.norvator.tv.norvator.stats.StatsEvent;

public interface StatsListener {

    void recordEvent(StatsEvent event);

    void recordFinalEvent(StatsEvent event);
}
