/*
 * Static helpers that match LPVR recordings and recurring rules against guide programs, turn
 * matches into PvrFilters.PvrStatus codes, and convert recordings back into programs. Exact
 * matches compare channel title, start and end, while recurring matches compare channel, duration
 * and time of day. Both compare against program.channelName, which the list-based getRecordedType
 * first sets from the channel.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.pvr.PvrFilters
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime

object ULPVR {

    /**
     * Compares rhs to lhs, so a start of 200 sorts before a start of 100.
     */
    @JvmField
    var comparatorStarTimeNewestFirst: Comparator<LpvrRecording> = Comparator { lhs, rhs -> rhs.startTime.compareTo(lhs.startTime) }

    @JvmStatic
    fun filterOurAdult(recordings: List<LpvrRecording>): List<LpvrRecording> {
        return recordings.filter { !it.isAdult }
    }

    @JvmStatic
    fun toJsonObject(recording: Any): JsonObject {
        val gson = Gson()
        // Round-trips through JSON text; asJsonObject throws if the value does not serialize to a
        // JSON object.
        return JsonParser().parse(gson.toJson(recording)).asJsonObject
    }

    @JvmStatic
    fun isLpvrResponseSuccess(onError: ValueListener<String>, response: LpvrResponse): Boolean {
        // Error text is passed on only when the call failed and carried a message; an empty error
        // stays silent.
        if (!response.isSuccess && response.error.isNotEmpty())
            onError.give(response.error)
        return response.isSuccess
    }

    @JvmStatic
    fun getRecordedType(program: Program, mChannel: Channel, mLpvrRecordingsList: List<LpvrRecording>?): Int {
        if (mLpvrRecordingsList != null) {
            // Overwrites the caller's program so that recordingFilter can compare channel titles.
            program.channelName = mChannel.title
            return if (mLpvrRecordingsList.any { ULPVR.recordingFilter(it, program) })
                PvrFilters.PvrStatus.RECORDED
            else
                PvrFilters.PvrStatus.NOT_RECORDED
        } else
            return PvrFilters.PvrStatus.NOT_RECORDED
    }

    private fun recordingFilter(lpvrRecording: LpvrRecording?, program: Program): Boolean {
        return lpvrRecording != null &&
                lpvrRecording.channelTitle == program.channelName &&
                lpvrRecording.endTime == program.endTime &&
                lpvrRecording.startTime == program.startTime
    }

    @JvmStatic
    fun getRecordingMatchedToProgram(lpvrRecordings: List<LpvrRecording>, program: Program): LpvrRecording? {
        return lpvrRecordings.firstOrNull { recordingFilter(it, program) }
    }

    @JvmStatic
    fun getRecordedType(hasRecording: Boolean, hasRecurringRecording: Boolean): Int {
        // Order matters: both flags must be checked before either one alone.
        return when {
            hasRecording && hasRecurringRecording -> PvrFilters.PvrStatus.RECORDED_AND_RECURRING
            hasRecording -> PvrFilters.PvrStatus.RECORDED
            hasRecurringRecording -> PvrFilters.PvrStatus.RECURRING
            else -> PvrFilters.PvrStatus.NOT_RECORDED
        }
    }

    @JvmStatic
    fun getRecurringRecordingMatchedToProgram(lpvrRecurringRecordings: List<LpvrRecurringRecording>,
                                              program: Program): LpvrRecurringRecording? {
        return lpvrRecurringRecordings.firstOrNull {
            it.channelTitle == program.channelName
                    && it.duration == program.duration
                    && DateTime(it.initialTime).minuteOfDay() == DateTime(program.startTime).minuteOfDay()
        }
    }

    @JvmStatic
    fun getProgram(lpvrRecording: LpvrRecording): Program {
        // The first Program argument is left empty, and the thumbnail becomes the cover.
        return Program("", lpvrRecording.title, lpvrRecording.channelTitle).also {
            it.description = lpvrRecording.description
            it.startTime = lpvrRecording.startTime
            it.endTime = lpvrRecording.endTime
            it.cover = lpvrRecording.thumb
        }
    }

    @JvmStatic
    fun concatProgramCover(cover: String): String {
        val list = cover.split("iphone/")
        // Only one occurrence gives two parts, so "a/iphone/b.jpg" yields "b.jpg"; zero or several
        // occurrences return the input unchanged.
        return if (list.size == 2) list[1] else cover
    }

}
