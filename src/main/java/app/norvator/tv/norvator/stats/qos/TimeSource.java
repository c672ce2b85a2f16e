package app.norvator.tv.norvator.stats.qos;

/**
 * Returns current time
 */
public interface TimeSource {
	/**
	 * Milliseconds, used by PlayerQoSStatsViewManager for the stream start time.
	 */
	long currentTimeMillis();
}
