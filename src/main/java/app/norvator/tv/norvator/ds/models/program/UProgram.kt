/*
 * Stateless helpers for TV programs: time-label formatting, day-start rounding, capability-flag
 * tests, decoding fields packed in Base64 locIds, and matching programs to recordings, channels
 * and series. The expiry and last-chance checks build on each other: the last-chance check calls
 * the expiration calculation, which takes a station group's NPVR expiration and falls back to the
 * container default. Time-based checks read System.currentTimeMillis on each call, so results
 * change as the clock moves.
 */
package app.norvator.tv.norvator.ds.models.program

import android.support.v4.util.Pair
import android.util.Base64
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.common2.DisplayUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object UProgram {

    /**
     * Length of the window, in days, before a recording's expiry in which isLastChance reports
     * true.
     */
    private var DAYS_IN_LAST_CHANCE = 2

    @JvmField
    val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Sorts by program start time, descending; when the second pair has no program the pair
     * compares as equal.
     */
    @JvmField
    var comparatorStarTimeNewestFirst = Comparator<Pair<Program, Recording?>> { o1, o2 -> o2.first?.startTime?.compareTo(o1.first?.startTime ?: 0L) ?: 0 }

    /**
     * Builds a label from the weekday-date format of the start, then the start and end clock
     * times, for example a weekday and date followed by "20:00 - 21:30".
     */
    @JvmStatic
    fun getDateAndTimeString(startMs: Long, endMs: Long): CharSequence {
        var string = DisplayUtils.WEEKDAY_DATE_FORMAT.format(startMs) + " "
        string += TIME_FORMAT.format(Date(startMs))
        string += " - "
        string += TIME_FORMAT.format(Date(endMs))
        return string
    }

    /**
     * Returns local midnight of the given instant's day; Calendar.set leaves milliseconds
     * untouched, so the divide-and-multiply by 1000 drops them, e.g. 12:34:56.789 becomes
     * 00:00:00.000.
     */
    @JvmStatic
    fun getStartTimeForProgramList(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis / 1000 * 1000
    }

    @JvmStatic
    fun getProgramDurationReadableString(start: Long, end: Long, includeEndTime: Boolean): String {
        val startDate = Date(start)
        var string = TIME_FORMAT.format(startDate)
        // The same Date object is reused for the end time, so the start text must already be
        // formatted before it is changed.
        if (includeEndTime) {
            startDate.time = end
            string += " - ${TIME_FORMAT.format(startDate)}"
        }
        return string
    }

    @JvmStatic
    fun getProgramDurationReadableString(program: Program, includeEndTime: Boolean): String =
            getProgramDurationReadableString(program.startTime, program.endTime, includeEndTime)

    // Capability bit 0x10: replay
    @JvmStatic
    fun isReplayable(flags: Long): Boolean {
        return flags and 16L != 0L
    }

    @JvmStatic
    fun getOnlyReplaysFromReplayableChannels(allChannels: List<Channel>, replays: List<Program>, dp: ServiceComponent): List<Program> {
        val result = ArrayList<Program>()
        for (p in replays) {
            // Channels are matched by title against the program's channel name; the first match
            // decides, and programs with no matching channel are dropped.
            val channelForProgram = allChannels.firstOrNull { p.channelName == it.title }
            if (channelForProgram != null && UChannel.isReplayable(channelForProgram, dp)) {
                result.add(p)
            }
        }
        return result
    }

    // The first long of a locId holds the start in minutes since 2012-01-01 UTC (bits 12..37)
    // and the duration in minutes (bits 0..11).
    @JvmStatic
    fun crackLocIdForStartTime(locId: String): Long {
        val buf = ByteBuffer.wrap(Base64.decode(locId, Base64.URL_SAFE or Base64.NO_PADDING))
        buf.order(ByteOrder.BIG_ENDIAN)
        // Only the first eight bytes are read; a decoded locId shorter than that makes getLong
        // throw.
        val data = buf.long
        val startTimeMinutes = (data ushr 12) and 0x03ffffff
        return 1325376000000L + startTimeMinutes * 60000L
    }

    @JvmStatic
    fun crackLocIdForEndTime(locId: String): Long {
        val buf = ByteBuffer.wrap(Base64.decode(locId, Base64.URL_SAFE or Base64.NO_PADDING))
        buf.order(ByteOrder.BIG_ENDIAN)
        val data = buf.long
        val startTimeMinutes = (data ushr 12) and 0x03ffffff
        // Adding the 12-bit duration to the start gives the end, e.g. start minutes 100 and
        // duration 90 give the epoch base plus 190 minutes.
        val durationMinutes = data and 0x000fff
        return 1325376000000L + startTimeMinutes * 60000L + durationMinutes * 60000L
    }

    @JvmStatic
    fun crackLocIdForProgramId(locId: String): String {
        val rawLocId = Base64.decode(locId, Base64.URL_SAFE or Base64.NO_PADDING)
        val buf = ByteBuffer.wrap(rawLocId)
        buf.order(ByteOrder.BIG_ENDIAN)
        // The program id is the 16 bytes from offset 8 of the decoded locId, re-encoded as
        // URL-safe Base64 without padding or line wraps.
        return Base64.encodeToString(rawLocId, 8, 16, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    @JvmStatic
    fun crackLocIdForStationId(locId: String): Long {
        val data = crackLocIdForLangStationId(locId)
        // Takes the 16 bits above the 6 low bits cleared by crackLocIdForLangStationId.
        return (data ushr 6) and 0x0000ffff
    }

    @JvmStatic
    fun crackLocIdForLangStationId(locId: String): Long {
        val buf = ByteBuffer.wrap(Base64.decode(locId, Base64.URL_SAFE or Base64.NO_PADDING))
        buf.order(ByteOrder.BIG_ENDIAN)
        // Keeps the high 32 bits of the first long and clears their lowest 6 bits.
        return (buf.long ushr 32) and 0xffffffc0L
    }

    // Capability bit 0x40: recordable
    @JvmStatic
    fun isRecordable(flags: Long) = flags and 64L != 0L

    // Capability bit 0x20: restart allowed
    @JvmStatic
    fun isRestartable(flags: Long) = flags and 32L != 0L

    /**
     * A null list gives null; otherwise the first recording whose window fully contains the
     * program is returned.
     */
    @JvmStatic
    fun getRecording(program: Program, recordings: List<Recording>?): Recording? {
        return recordings?.firstOrNull { isProgramForThatRecording(program, it) }
    }

    @JvmStatic
    fun isProgramForThatRecording(program: Program, recording: Recording): Boolean {
        // Station ids are normalized through UChannel on both sides, and the program must lie
        // entirely within the recording window; a program overlapping only one edge does not
        // match.
        return UChannel.stationIdFromLangStationId(program.stationId) == UChannel.stationIdFromLangStationId(recording.langStationId)
                && program.startTime >= recording.startTime
                && program.endTime <= recording.endTime
    }

    @JvmStatic
    fun isProgramForThatLpvr(program: Program, recording: LpvrRecording, channelName: String): Boolean {
        return channelName == recording.channelTitle
                && program.startTime >= recording.startTime
                && program.endTime <= recording.endTime
    }

    @JvmStatic
    fun isRecorded(program: Program, recordings: List<Recording>?): Boolean {
        return getRecording(program, recordings) != null
    }

    @JvmStatic
    fun isSeriesRecorded(program: Program, seriesRecordings: List<SeriesRecording>?): Boolean {
        // True only while the program has not ended and some series recording's id equals the
        // program's seriesId.
        return if (seriesRecordings?.any { it.id == program.seriesId } == true && program.endTime >= System.currentTimeMillis()) true else false
    }

    @JvmStatic
    fun getPositionPercentage(program: Program, playbackPrefs: AllRecordingsSettings, positionInMillis: Long): Int {
        // The denominator includes both recording overlaps, e.g. a 60-minute program with 5-minute
        // overlaps gives 70 minutes, so a 35-minute position yields 50; integer division
        // truncates.
        return (100 * positionInMillis / (program.endTime - program.startTime + playbackPrefs.endOverlapInMilliseconds + playbackPrefs.startOverlapInMilliseconds)).toInt()
    }

    @JvmStatic
    fun getPositionPercentage(startTime: Long, endTime: Long,  positionInMillis: Long): Int {
        return (100 * positionInMillis / (endTime - startTime)).toInt()
    }

    @JvmStatic
    fun getExpirationTimeInMilliSeconds(program: Program, playbackPrefs: AllRecordingsSettings, stationGroups: List<StationGroup>, recordingsContainer: RecordingsContainer): Long {
        val stationId = program.stationId
        return getExpirationTimeInMilliSeconds(if (stationId == -1L) 0L else stationId, program.endTime, playbackPrefs, stationGroups, recordingsContainer)
    }

    @JvmStatic
    fun getExpirationTimeInMilliSeconds(stationId: Long, endTime: Long, playbackPrefs: AllRecordingsSettings, stationGroups: List<StationGroup>,
                                        recordingsContainer: RecordingsContainer): Long {
        // A matching station group with a zero expiration, or no matching group, falls back to the
        // container's default.
        var timeInMillis = stationGroups.firstOrNull { it.hasStation(stationId) }?.npvrExpirationTime ?: 0L
        if (timeInMillis == 0L) {
            timeInMillis = recordingsContainer.expirationTimeInMilliseconds
        }
        // Expiry counts from the end of the recording including its end overlap, e.g. end T,
        // overlap 5 min, expiration 7 days gives T + 7 days + 5 min.
        return timeInMillis + (playbackPrefs.endOverlapInMilliseconds + endTime)
    }

    @JvmStatic
    fun isLastChance(program: Program, stationGroups: List<StationGroup>, playbackPrefs: AllRecordingsSettings, recordingsContainer: RecordingsContainer): Boolean {
        val stationId = program.stationId
        return isLastChance(if (stationId == -1L) 0L else stationId, program.endTime, playbackPrefs, stationGroups, recordingsContainer)
    }

    @JvmStatic
    fun isLastChance(stationId: Long, endTime: Long, playbackPrefs: AllRecordingsSettings, stationGroups: List<StationGroup>, recordingsContainer: RecordingsContainer): Boolean {
        // If expiry is one day away, the moment is one day ago, which is before now, so the result
        // is true.
        val lastChanceMoment = getExpirationTimeInMilliSeconds(stationId, endTime, playbackPrefs, stationGroups, recordingsContainer) - TimeUnit.DAYS.toMillis(DAYS_IN_LAST_CHANCE.toLong())
        return lastChanceMoment < System.currentTimeMillis()
    }

    @JvmStatic
    fun isReadyToWatch(program: Program, playbackPrefs: AllRecordingsSettings): Boolean {
        return isReadyToWatch(program.endTime, playbackPrefs)
    }

    @JvmStatic
    fun isReadyToWatch(endTime: Long, playbackPrefs: AllRecordingsSettings): Boolean {
        // A recording is watchable only once its end overlap has passed as well.
        return playbackPrefs.endOverlapInMilliseconds + endTime < System.currentTimeMillis()
    }

    @JvmStatic
    fun isLive(program: Program): Boolean {
        val time = System.currentTimeMillis()
        // Both bounds are strict, so a program is not live at exactly its start or end
        // millisecond.
        return program.startTime < time && time < program.endTime
    }

    @JvmStatic
    fun isFuture(program: Program): Boolean {
        val time = System.currentTimeMillis()
        // Only the end is checked, so programs currently airing also count as future.
        return time < program.endTime
    }

    @JvmStatic
    fun findNextProgram(currentProgram: Program?, list: List<Program>): Program? {
        if (currentProgram == null) return null

        var result: Program? = null
        for (p in list) {
            if ( !ProgramDiffUtil.areTheSame(currentProgram, p) && p.startTime >= currentProgram.endTime) {
                // Among candidates starting at or after the current end, the one ending earliest
                // wins; on ties the first in list order is kept because the comparison is strict.
                if (result == null || result.endTime > p.endTime) {
                    result = p
                }
            }
        }

        return result
    }
}
