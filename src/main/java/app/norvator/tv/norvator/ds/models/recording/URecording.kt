/*
 * Stateless helpers over Recording lists that build a joined id string, match stop markers and
 * programs, sum recorded time and read the watched bit. Each lookup scans in order and returns the
 * first match or null; station numbers come from UChannel and program matching from UProgram.
 */
package app.norvator.tv.norvator.ds.models.recording

import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object URecording {

    /**
     * Shared and reassignable formatter for a full month name, a comma and a four-digit year;
     * replacing it changes it for every caller.
     */
    @JvmField
    var dateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("MMMM, yyyy")

    // Recording's flag field, check if it watched or not
    private var FLAG_WATCHED = 2

    /**
     * Joins each recording's first two components as "stationId,seconds" entries separated by '!',
     * dividing start time by 1000 with truncation. For station 5 at 90500 ms and station 7 at
     * 120000 ms it returns "5,90!7,120". A null or empty list gives an empty string.
     */
    @JvmStatic
    fun getAsIdList(recordings: List<Recording>?) =
        if (recordings == null || recordings.isEmpty()) {
            ""
        } else {
            val builder = StringBuilder()

            recordings.forEach {
                val (stationId, startTime) = it

                // timestamp in seconds resolution
                builder.append(stationId).append(',').append(startTime / 1000).append('!')
            }

            // Drops the '!' appended after the last entry.
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }

            builder.toString()
        }

    @JvmStatic
    fun findRecordingByStopMarker(
        stopMarker: RecordingStopMarker,
        recordings: List<Recording>
    ): Recording? {
        for (recording in recordings) {
            // Both ids go through the same conversion, so they compare as station numbers; the
            // first recording with the same number and exact start time wins.
            val recordingStationNumber: Int =
                UChannel.stationIdFromLangStationId(recording.langStationId)
            val markerStationNumber: Int = UChannel.stationIdFromLangStationId(stopMarker.stationId)
            if (
                recordingStationNumber == markerStationNumber &&
                recording.startTime == stopMarker.startTime
            ) {
                return recording
            }
        }
        return null
    }

    @JvmStatic
    fun getUsedTimeInSeconds(recordings: List<Recording>): Long {
        var time: Long = 0
        for (recording in recordings) {
            val d = recording.endTime - recording.startTime
            time += d
        }

        // Divides once after summing milliseconds, so fractions add up before truncation: two 1500
        // ms recordings give 3 seconds, not 2. An empty list gives 0.
        time /= TimeUnit.SECONDS.toMillis(1)
        return time
    }

    @JvmStatic
    fun isWatched(r: Recording) = r.flag and FLAG_WATCHED != 0

    @JvmStatic
    fun getProgram(recording: Recording, programs: List<Program>?): Program? {
        programs?.forEach {
            if (UProgram.isProgramForThatRecording(it, recording))
                return it
        }

        return null
    }

    @JvmStatic
    fun getProgram(recording: LpvrRecording, programs: List<Program>?, channelName:String): Program? {
        programs?.forEach {
            if (UProgram.isProgramForThatLpvr(it, recording, channelName))
                return it
        }

        return null
    }

    @JvmStatic
    fun getProgramsForSeries(
        series: SeriesRecording,
        programs: List<Program>
    ): List<Program> {
        val filterProgramsForSeries = mutableListOf<Program>()
        for (program in programs) {
            if (program.seriesId == series.id &&
                program.startTime > System.currentTimeMillis()
            ) {
                filterProgramsForSeries.add(program)
            }
        }

        return filterProgramsForSeries
    }

}
