/*
 * Builds the display strings and string resource ids for the details screen from the activity's
 * resources and the ServiceComponent's settings. Most methods are single getString lookups that
 * choose between a singular and a plural wording, or between an on and an off wording. The rest
 * compose text from VOD, program and credit data, with formatDuration as the shared step that
 * turns a minute count into hours and minutes. The methods whose names end in Res return resource
 * ids for the caller to resolve, not text.
 */
package app.norvator.tv.norvator.details2

import android.support.v4.util.Pair

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.UView
import app.norvator.tv.norvator.ds.models.program.Credit
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.ds.models.vod.Vod

import java.util.concurrent.TimeUnit

import nl.wellaria.gelsennettv.R

import org.joda.time.Duration
import org.joda.time.format.PeriodFormatterBuilder

class DetailsLabels(private val activity: LifecycleObservableActivity, private val dp: ServiceComponent) {

    /**
     * Returns 0 when the age is at or below dp.flavorConstants.minSupportedAge, or when getMinimumAgeView
     * rejects it with IllegalArgumentException. Otherwise it returns the rating's resource id.
     */
    fun getMinimumAgeRes(age: Int): Int {
        if (age > dp.flavorConstants.minSupportedAge) {
            try {
                return ParentalRatings.Rating.getMinimumAgeView(age).mRes
            } catch (ignore: IllegalArgumentException) {
                ignore.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Takes a count of minutes and prints hours and minutes with the localized suffixes. Joda's
     * default formatter leaves out a zero hour field, so 90 gives "1" plus the hour suffix plus
     * "30" plus the minutes suffix, and 45 gives only "45" plus the minutes suffix.
     */
    fun formatDuration(duration: Long): String {
        return PeriodFormatterBuilder()
            .appendHours().appendSuffix(activity.getString(R.string.hour_suffix))
            .appendMinutes().appendSuffix(activity.getString(R.string.minutes_suffix))
            .toFormatter()
            .print(Duration.standardMinutes(duration).toPeriod())
    }

    fun getSubscribeToWatchLabel() = activity.getString(R.string.subscribe_to_watch).uppercase()

    fun getMovieLabelRes(vod: Vod): Int = UViewVod.getMovieLabel(vod, dp)

    /**
     * The year, a pipe and the formatted duration, followed by a second line with the availability
     * text only when availableTill is positive. For example, year 2019, duration 90 and
     * availableTill 0 give "2019 | " followed by formatDuration(90).
     */
    fun getVodSubtitle(vod: Vod): String {
        val duration = formatDuration(vod.duration)
        val availableTill = if (vod.availableTill > 0) "\n${getAvailableTillText(vod.availableTill)}" else ""
        return "${vod.year} | $duration$availableTill"
    }

    /**
     * A null list counts as empty and gives an empty string. Otherwise the count comes before the
     * seasons label, which is plural from two entries up, so three entries give "3 " followed by
     * the plural seasons text and the available text.
     */
    fun formatPairCount(list: List<Pair<String, String>>?): String {
        return (list?.size ?: 0).run {
            if (this > 0) "$this ${getSeasonsLabel(this > 1)}" else ""
        }
    }

    /**
     * Joins the season word, the VOD's seasonName, the episode word and the episode number with
     * single spaces.
     */
    fun getSeasonEpisodeLabel(vod: Vod) =
        getSeasonLabel() + " " + vod.seasonName + " " + (getEpisodeLabel() + " " + vod.episode)

    fun getAvailableTillText(availableTill: Long): String = UView.getAvailableTillString(activity, availableTill, false)


    fun getTrailerLabel(vod: Vod) = if (vod.hasTrailerUrl) activity.getString(R.string.watch_trailer) else ""

    fun getRentPriceLabel(vod: Vod) = activity.resources.getString(R.string.rent_for, UViewVod.getPriceString(activity, vod.price))


    fun getGenreLabel(plural: Boolean) = if (plural) {
        activity.getString(R.string.genres)
    } else {
        activity.getString(R.string.genre)
    }

    fun getCastLabel(plural: Boolean) = activity.getString(R.string.cast)

    fun getDirectorLabel(plural: Boolean) = if (plural) {
        activity.getString(R.string.directors)
    } else {
        activity.getString(R.string.director)
    }

    fun getCountryLabel(plural: Boolean) = if (plural) {
        activity.getString(R.string.countries)
    } else {
        activity.getString(R.string.country)
    }

    fun getYearLabel() = activity.getString(R.string.year_label)

    /**
     * Whichever season word is chosen, it is followed by a space and the available text, which is
     * how formatPairCount's output ends.
     */
    fun getSeasonsLabel(plural: Boolean) = (if (plural) {
        activity.getString(R.string.seasons)
    } else {
        activity.getString(R.string.season)
    }) + " " + activity.getString(R.string.available)

    fun getSeasonLabel() = activity.getString(R.string.season)

    fun getEpisodeLabel() = activity.getString(R.string.episode)



    /**
     * program.duration is divided by one minute in milliseconds with integer division, so
     * 5,430,000 becomes 90 minutes, and the formatted result is added in parentheses after the
     * date and time range.
     */
    fun getProgramTimeText(program: Program) = UProgram.getDateAndTimeString(program.startTime, program.endTime).toString() +
            " (${formatDuration(program.duration / TimeUnit.MINUTES.toMillis(1))})"

    /**
     * A start or end of 0 gives an empty string, and UProgram is not called.
     */
    fun getProgramDurationText(start: Long, end: Long, numberOfDays: Boolean) =
        if (start != 0L && end != 0L) {
            UProgram.getProgramDurationReadableString(start, end, numberOfDays)
        } else {
            ""
        }

    fun getReminderLabel(hasReminder: Boolean) = if (hasReminder) {
        activity.getString(R.string.remind_me)
    } else {
        activity.getString(R.string.disable_reminder)
    }

    fun getReminderCannotBeAddedRes() = R.string.reminder_cannot_be_added

    fun getReminderToggleRes(hasReminder: Boolean) = if (hasReminder) {
        R.string.reminder_has_been_removed
    } else {
        R.string.reminder_has_been_added
    }

    fun getRecordingLabel(hasRecording: Boolean) = if (hasRecording) {
        activity.getString(R.string.recording_remove)
    } else {
        activity.getString(R.string.recording_add)
    }

    /**
     * Any occupation without its own branch here falls back to the cast label.
     */
    fun getOccupationLabel(occupation: Credit.Occupation) = activity.getString(
        when (occupation) {
            Credit.Occupation.DIRECTOR -> R.string.director
            Credit.Occupation.PRODUCER -> R.string.producer
            Credit.Occupation.SCRIPTWRITER -> R.string.scriptwriter
            Credit.Occupation.PRESENTER -> R.string.presenter
            Credit.Occupation.COMMENTATOR -> R.string.commentator
            Credit.Occupation.GUEST -> R.string.guest
            else -> R.string.cast
        }
    )

    fun getDurationLabel(): String = activity.getString(R.string.duration_label)

    /**
     * Keeps only the text before the first " :" in the resource; if the resource has no such
     * separator, the whole string is returned.
     */
    fun getMinimalAgeLabel(): String = activity.getString(R.string.minimal_age).substringBefore(" :")

    fun getAudioLabel(): String = activity.getString(R.string.audio_label)

    fun getSubtitlesLabel(): String = activity.getString(R.string.subtitles_label)

    fun getTimeLabel(): String = activity.getString(R.string.time_label)

    fun getEditRecordingLabel(): String = activity.getString(R.string.edit_recording)
}
