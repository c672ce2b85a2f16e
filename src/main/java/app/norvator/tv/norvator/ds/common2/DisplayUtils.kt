package app.norvator.tv.norvator.ds.common2

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DisplayUtils {

    /**
     * These formats take the default locale once, at first use, and SimpleDateFormat is not
     * thread-safe, so each shared instance must be used from one thread at a time.
     */
    @JvmField
    val SHORT_DATE_FORMAT = SimpleDateFormat("dd MMM", Locale.getDefault())

    @JvmField
    val WEEKDAY_DATE_FORMAT = SimpleDateFormat("EEE dd MMM", Locale.getDefault())

    private val DATE_TIME_FORMAT = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

    @JvmField
    val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())

    private val FULL_DATE_FORMAT = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    /**
     * Format date using common short or long format
     */
    @JvmStatic
    fun formatDate(date: Date, format: SimpleDateFormat?): String {
        // A null format falls back to the short form, or the full form for another year.
        return format?.format(date) ?: formatDateYearOption(date, false)
    }

    /**
     * Format timestamp using common short or long format
     */
    @JvmStatic
    fun formatTimestamp(l: Long): String {
        return formatDateYearOption(Date(l), false)
    }

    /**
     * Format timestamp using common short or long format
     * @param withYear When true, then 4 character year will be used within the formatting.
     */
    @JvmStatic
    fun formatTimestampWithYear(l: Long, withYear: Boolean): String {
        return formatDateYearOption(Date(l), withYear)
    }

    /**
     * Format date using common short or long format
     * @param withYear When true, then 4 character year will be used within the formatting.
     */
    @JvmStatic
    private fun formatDateYearOption(date: Date, withYear: Boolean): String {
        val currentCalendar = Calendar.getInstance()
        val currentYear = currentCalendar.get(Calendar.YEAR)

        val calendar = Calendar.getInstance()
        calendar.time = date

        // Years are compared in the default time zone. A date in the current year prints as "05
        // Mar"; any other year prints as "05 Mar 2019".
        return if (withYear || calendar.get(Calendar.YEAR) != currentYear) {
            FULL_DATE_FORMAT.format(date)
        } else {
            SHORT_DATE_FORMAT.format(date)
        }
    }

    /**
     * Format timestamp using common date time format
     */
    @JvmStatic
    fun formatDateTime(l: Long): String {
        return DATE_TIME_FORMAT.format(Date(l))
    }

    @JvmStatic
    fun sanitizeFileName(url: String): String {
        // Strips characters not allowed in file names, e.g. "a/b:c?.mp4" becomes "abc.mp4".
        return url.replace("[:\\\\/?*+<>|\"]".toRegex(), "")
    }

    private var mIsDipCalc = false
    // Pixels per dp, computed once on first use
    private var dipFactor = -1.0f
    private fun dipToPixelFactor(context: Context): Float {
        val resources = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )
    }

    /**
     * for this function, only perform dp to px conversion, and do not perform px to dp conversion.
     */
    @JvmStatic
    fun dpToPx(ctx: Context, dp: Float): Int {
        // The factor comes from the first context only; later density changes are not picked up.
        if (!mIsDipCalc) {
            dipFactor = dipToPixelFactor(ctx)
            mIsDipCalc = true
        }
        // Truncates toward zero: factor 1.5 with 3dp gives 4.5, which becomes 4 px.
        return (dipFactor * dp).toInt()
    }

    /**
     * Converts px value into dp.
     * @param px
     * @return dp value
     */
    @JvmStatic
    fun pxToDp(px: Int): Int {
        val system: Resources = Resources.getSystem()
        val displayMetrics = system.displayMetrics
        // Uses the system display, not a context. Example: 480 dpi gives 3.0, so 100 px becomes 33
        // dp.
        val dpCoefficient = displayMetrics.densityDpi / 160.0f
        return (px / dpCoefficient).toInt()
    }

    @JvmStatic
    fun isOneOf(value: String?, vararg candidates: String): Boolean {
        // Null or empty is always false, even when "" is among the candidates.
        return value != null && value.isNotEmpty() && candidates.contains(value)
    }

    /**
     * Returns Spanned object from Raw text/Html code
     */
    @JvmStatic
    fun fromHtml(html: String): Spanned {
        val spanned: Spanned
        // FROM_HTML_MODE_LEGACY keeps the same block spacing as the older call used below N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("deprecation")
            spanned = Html.fromHtml(html)
        }
        return spanned
    }

    @JvmStatic
    @Deprecated("if Kotlin use isEmpty", ReplaceWith("Kotlin isEmpty"))
    fun isEmptyText(sequence: CharSequence?) = sequence == null || sequence.isEmpty()

}
