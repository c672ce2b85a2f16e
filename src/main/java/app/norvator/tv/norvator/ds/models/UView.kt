/*
 * Formats how long content stays available from now until a deadline in epoch milliseconds,
 * showing only the largest whole unit among days, hours and minutes. The long form begins with the
 * available-for text and uses plural resources. The short form uses the fixed suffixes and ends
 * with the left text.
 */
package app.norvator.tv.norvator.ds.models

import android.content.Context
import nl.wellaria.gelsennettv.R
import org.joda.time.Duration

object UView {
    @JvmStatic
    fun getAvailableTillString(context: Context?, availableTill: Long, shortVersion: Boolean): String {
        // A null context or a non-positive deadline gives an empty string.
        if (context == null || availableTill <= 0) return ""
        val availableInText: String
        var posText: String

        // The duration runs from now to the deadline, so a past deadline makes every unit negative
        // and no unit is appended.
        val time = Duration(System.currentTimeMillis(), availableTill)
        val sb = StringBuilder()

        if (!shortVersion) {
            sb.append(context.getString(R.string.available_for) + " ")
        }
        // For example, 50 hours left gives standardDays 2, so the text reads 2 plus the days text,
        // and the remaining hours are dropped.
        if (time.standardDays > 0) {
            posText = if (shortVersion) context.getString(R.string.days) else context.resources.getQuantityString(R.plurals.days_available, time.standardDays.toInt())
            sb.append(time.standardDays).append(" $posText")
        } else if (time.standardHours > 0) {
            posText = if (shortVersion) context.getString(R.string.hour_suffix) else context.resources.getQuantityString(R.plurals.hours_available, time.standardHours.toInt())
            sb.append(time.standardHours).append(" $posText")
        } else if (time.standardMinutes > 0) {
            posText = if (shortVersion) context.getString(R.string.minutes_suffix) else context.resources.getQuantityString(R.plurals.minutes_available, time.standardMinutes.toInt())
            sb.append(time.standardMinutes).append(" $posText")
        }

        // With less than one minute left, only the prefix or suffix text remains.
        if (shortVersion) {
            sb.append(" " + context.getString(R.string.left))
        }

        availableInText = sb.toString()
        return availableInText
    }
}
