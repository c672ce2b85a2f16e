package app.norvator.tv.norvator.stats.qos;

/**
 * Returns the time obtained from {@link System#currentTimeMillis()}
 */
public class SystemTimeSource implements TimeSource {
	/**
	 * Wall-clock time, so it moves if the device clock is changed.
	 */
	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
