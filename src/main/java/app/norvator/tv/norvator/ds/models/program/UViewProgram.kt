/*
 * Turns Program and recording data into display strings and cover image URLs for the UI. The label
 * methods compare start and end times with the current clock and return either a localized string
 * or a string resource id, where 0 means no label. The duration, availability and date methods
 * format times with Joda-Time, using localized suffixes and plurals. The cover methods insert a
 * resolution path segment into a cover URL and fall back to a channel icon URL when the cover is
 * empty. The only state is three constant resolution keys.
 */
package app.norvator.tv.norvator.ds.models.program

import android.app.Activity
import android.content.Context

import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.common2.DisplayUtils
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.URecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import nl.wellaria.gelsennettv.R

import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.format.PeriodFormatterBuilder

object UViewProgram {

    /**
     * These are the resolution segments that addResolutionToCover inserts; the portrait key is
     * used only when portrait replay posters are enabled.
     */
    private val PROGRAM_URL_KEY_HD = "260x145"
    private val PROGRAM_URL_KEY_HD_PORTRAIT = "208x308"
    private val PROGRAM_URL_KEY_FULL_HD = "447x251"

    @JvmStatic
    fun getProgramLabel(activity: Activity, program: Program): String {
        // A program counts as live only while now lies strictly between its start and end; at any
        // other time the label is empty.
        val now = System.currentTimeMillis()
        return if (program.startTime < now && program.endTime > now) {
            activity.getString(R.string.live)
        } else {
            ""
        }
    }

    @JvmStatic
    fun getRecordingLabel(
        program: Program,
        recording: Recording,
        stationGroups: MutableList<StationGroup>,
        allRecordingsSettings: AllRecordingsSettings,
        recordingsContainer: RecordingsContainer
    ): Int {
        // The checks run in order, so a recording still counts as scheduled until its end plus the
        // end overlap has passed, even if it is unwatched. For example, an end at 10:00 with a 5
        // minute overlap stays scheduled until 10:05.
        val now = System.currentTimeMillis()
        return when {
            program.endTime + allRecordingsSettings.endOverlapInMilliseconds > now -> R.string.scheduled
            UProgram.isLastChance(program, stationGroups, allRecordingsSettings, recordingsContainer) -> R.string.old_movie_text
            !URecording.isWatched(recording) -> R.string.unwatched
            else -> 0
        }
    }

    @JvmStatic
    fun getRecordingLabel(lpvrRecording: LpvrRecording): Int = when {
        // Unlike the other overload, no overlap is added here, and the end instant itself still
        // counts as scheduled.
        lpvrRecording.endTime >= System.currentTimeMillis() -> R.string.scheduled
        !lpvrRecording.isWatched -> R.string.unwatched
        else -> 0
    }

    @JvmStatic
    fun getProgramDuration(program: Program, context: Context): String {
        // Joda's builder prints zero fields rarely by default, so a whole number of hours drops
        // the minutes part.
        val formatterMins = PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix(context.getString(R.string.hour_suffix))
            .appendMinutes()
            .appendSuffix(context.getString(R.string.minutes_suffix))
            .toFormatter()
        // The duration is taken as milliseconds and truncated to whole minutes, then toPeriod
        // splits it into hours and minutes. For example, 5,400,000 ms becomes 90 minutes, which
        // prints as 1 hour plus 30 minutes.
        return formatterMins.print(
            Duration.standardMinutes(program.duration / TimeUnit.MINUTES.toMillis(1)).toPeriod()
        )
    }

    /**
     * There is no zero check here; callers decide when a season and episode are worth showing.
     */
    @JvmStatic
    fun getSeasonAndEpisodeLabel(program: Program, context: Context): String =
        context.getString(R.string.season_short) + program.seasonNumber + context.getString(R.string.episode_short) + program.episodeNumber

    @JvmStatic
    fun getProgramTitleWithSeasonAndEpisodeIfAvailable(program: Program, context: Context): String {
        val stringBuilder = StringBuilder()
        when {
            // If both numbers are positive, the prefix has the season and the episode. If the
            // season is 0 and the episode is positive, it has only the episode. Otherwise the bare
            // title is returned.
            program.seasonNumber > 0 && program.episodeNumber > 0 ->
                stringBuilder.append(getSeasonAndEpisodeLabel(program, context) + " - ")
            program.seasonNumber == 0 && program.episodeNumber > 0 ->
                stringBuilder.append(context.getString(R.string.episode_short) + program.episodeNumber + " - ")
        }
        return stringBuilder.append(program.title).toString()
    }

    @JvmStatic
    fun getReplayAvailability(program: Program, context: Context, replayAvailabilityInDays: Int): String {
        // Replay stays available for the given number of days after the program ends. For example,
        // a program that ended 2 days ago with 7 days of availability leaves 5 days.
        val now = Duration(System.currentTimeMillis())
        val endTimeWithNrOfDaysAvailability = Duration(program.endTime + TimeUnit.DAYS.toMillis(replayAvailabilityInDays.toLong())).millis
        val availableTime = Duration(endTimeWithNrOfDaysAvailability - now.millis)
        return StringBuilder().let { builder ->
            builder.append(context.getString(R.string.available).capitalize() + " ")
            when {
                // standardDays truncates, so hours are shown only when less than one whole day
                // remains, and 1 day 23 hours shows as 1 day.
                availableTime.standardDays.toInt() == 0 -> record(
                    availableTime.standardHours,
                    context.resources.getQuantityString(R.plurals.hours_available, availableTime.standardHours.toInt()),
                    builder
                )
                else -> record(
                    availableTime.standardDays,
                    context.resources.getQuantityString(R.plurals.days_available, availableTime.standardDays.toInt()),
                    builder
                )
            }
        }
    }

    /**
     * The builder's whole content, the prefix plus value and plural text, becomes
     * getReplayAvailability's result.
     */
    private fun record(mainValue: Any, remaining: String, builder: StringBuilder) =
        builder
            .append(mainValue)
            .append(" " + remaining)
            .toString()

    @JvmStatic
    fun getStartDateString(program: Program, context: Context): CharSequence {
        // Only the calendar date of the start is kept, in the default time zone, before it is
        // formatted.
        val formattedDate = ViewUtils.formatRelativeDate(context, LocalDate(program.startTime), DisplayUtils.WEEKDAY_DATE_FORMAT)
        return formattedDate.capitalize()
    }

    @JvmStatic
    fun getPortraitProgramCover(cover: String, featurePortraitReplayPosters: Boolean): String {
        val programCoverKey = if (featurePortraitReplayPosters) PROGRAM_URL_KEY_HD_PORTRAIT else PROGRAM_URL_KEY_HD
        return addResolutionToCover(cover, programCoverKey)
    }

    /**
     * Inserts the resolution as a path segment before the last segment of the cover url,
     * or returns an empty string when the url has no such segment.
     */
    private fun addResolutionToCover(cover: String, contentWidthXHeight: String): String =
        if (cover.contains("/") && (!cover.endsWith("/"))) {
            cover.run {
                StringBuilder(this)
                    .apply { insert(lastIndexOf("/") + 1, "$contentWidthXHeight/") }.toString()
            }
        } else {
            ""
        }

    @JvmStatic
    fun getProgramHeroCover(cover: String): String = addResolutionToCover(cover, PROGRAM_URL_KEY_FULL_HD)

    @JvmStatic
    fun getProgramCoverWithFallBacks(cover: String, channel: Channel) =
        getProgramCoverWithFallBacks(cover, channel.iconUrl)

    /**
     * The channel icon is used only when the cover is empty; a non-empty cover is always passed to
     * addResolutionToCover.
     */
    @JvmStatic
    fun getProgramCoverWithFallBacks(cover: String, channelIconUrl: String): String =
        if (cover.isNotEmpty()) {
            addResolutionToCover(cover, PROGRAM_URL_KEY_HD)
        } else {
            UViewChannel.getUrlToImageForChannelLarge(channelIconUrl)
        }

    /**
     * The three interval codes map to localized text, and any other code gives null.
     */
    @JvmStatic
    fun getRecurringRecordingsIntervalAsString(context: Context, interval: String): String? = when(interval) {
        "DAY" -> context.getString(R.string.lpvr_daily)
        "WEEK" -> context.getString(R.string.lpvr_weekly)
        "DAY_MON_FRI" -> context.getString(R.string.lpvr_mon_to_fri)
        else -> null
    }
}
