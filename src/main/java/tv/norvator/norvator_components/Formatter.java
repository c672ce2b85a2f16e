/*
 * Turns byte counts and minute durations into display strings, using suffixes from string
 * resources.
 */
package tv.norvator.norvator_components;

import android.content.Context;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class Formatter {

    private static final double unit = 1000;

    public static String formatSize(Context c, long bytes) {
        double value = bytes / unit;

        // Divides by 1000, and divides again with two decimals and the gb suffix once the result
        // reaches 1000. So 1,500,000 becomes 1.50 plus gb, and 250,000 becomes 250 plus mb.
        if (value >= unit) {
            return formatNumber(c, value / unit, 2, R.string.gb);
        } else {
            return formatNumber(c, value, 0, R.string.mb);
        }
    }

    private static String formatNumber(Context c, double value, int scale, int suffix) {
        BigDecimal v = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return String.format("%,." + scale + "f", v).concat(c.getString(suffix));
    }

    /**
     * 135 minutes gives 2, the hour suffix, a space, 15 and the minutes suffix.
     */
    public static String formatDuration(Context c, int durationInMin) {
        return TimeUnit.MINUTES.toHours(durationInMin) + c.getString(R.string.hour_suffix) + " " + durationInMin % 60 + c.getString(R.string.minutes_suffix);
    }
}
