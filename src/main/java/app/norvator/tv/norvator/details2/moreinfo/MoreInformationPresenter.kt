/*
 * Fills a description view with either a video-on-demand item or a broadcast program as soon as
 * the presenter is built, picking the source from the view model's content type. Each path opens
 * the title, resets the credit rows, writes the description rows, then adds the genre and people
 * rows inside a Completable. Because no scheduler is set, that Completable runs synchronously when
 * subscribed, and its completion applies the branding colors once every row exists. Tapping a
 * genre or person name on a VOD item opens a VodQuery through the navigator. When navigation
 * reports completion, the current item is opened again.
 */
package app.norvator.tv.norvator.details2.moreinfo

import app.norvator.tv.norvator.ds.models.ActionItem
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Credit
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodQuery
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.details2.DetailsLabels
import app.norvator.tv.norvator.details2.viewmodels.MoreInformationViewModel
import app.norvator.tv.norvator.details2.views.DescriptionView

import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Action

import java.util.TreeMap

class MoreInformationPresenter(
    private val viewModel: MoreInformationViewModel,
    private val detailsBrandingsettingsVM: BrandingSettings,
    private val descriptionView: DescriptionView,
    private val view: DetailsNavigator.Opener,
    val res: DetailsLabels
) : DetailsNavigator.CompletionCallback {

    /**
     * Divisor that turns millisecond durations into whole minutes; integer division truncates, so
     * 5,430,000 ms gives 90.
     */
    private val MS_IN_MINUTE = 1000 * 60

    /**
     * Rendering starts in the constructor; if the matching vod or program is null, nothing is
     * shown.
     */
    init {
        when (viewModel.type) {
            MoreInformationViewModel.ContentType.VOD -> viewModel.vod?.let { showVod(it) }
            MoreInformationViewModel.ContentType.PROGRAM -> viewModel.program?.let { showProgram(it) }
        }
    }

    private fun showProgram(program: Program) {
        showTitle(program.title)
        // Year is passed as 0 because the PROGRAM branch of fillDescription shows a time row and
        // never a year row.
        fillDescription(program.description, 0, program.duration / MS_IN_MINUTE, program.minimumAge)

        descriptionView.applyBackground(detailsBrandingsettingsVM, program)

        Completable.create(CompletableOnSubscribe { emitter ->
            if (program.genres.isNotEmpty()) {
                // The genre string is split on commas, and trailing empty pieces are dropped, so
                // "Drama,Comedy," gives two genres. Spaces inside pieces are kept.
                val genres: Array<String> =
                    program.genres.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                descriptionView.putCredits(
                    res.getGenreLabel(genres.size > 1),
                    descriptionView.namesToCredits(genres, null, null)
                )
            }
            // Groups credits by occupation, and OccupationComparator sets the order in which the
            // groups are iterated. Occupations that compare equal share one key.
            val tree: TreeMap<Credit.Occupation, MutableList<Credit>> = TreeMap(OccupationComparator)

            program.credits.forEach {
                // Creates the list the first time an occupation is seen, so that the add below
                // never targets a missing list.
                if (tree[it.occupation] == null) {
                    tree[it.occupation] = mutableListOf()
                }
                tree[it.occupation]?.add(it)
            }
            tree.forEach {
                val key = it.key
                val values = it.value
                val credits: MutableList<ActionItem> = descriptionView.personsToCredits(values)
                descriptionView.putCredits(res.getOccupationLabel(key), credits)
            }

            // Completing here runs applyColors only after all credit rows have been added.
            emitter.onComplete()
        }).subscribe(Action {
            descriptionView.applyColors(detailsBrandingsettingsVM, program)
        })
    }

    /**
     * Non-positive year, duration or age becomes an empty string rather than a "0" value.
     */
    private fun fillDescription(description: String?, year: Int, duration: Long, minimumAge: Int) {
        val yearString = if (year > 0) year.toString() else ""
        val durationString = if (duration > 0) res.formatDuration(duration) else ""
        val minimumAgeString = if (minimumAge > 0) minimumAge.toString() else ""

        descriptionView.setDescription(description)
        if (viewModel.type == MoreInformationViewModel.ContentType.VOD) {
            descriptionView.putCredits(res.getYearLabel(), descriptionView.textToCredits(yearString))
        } else {
            // Missing start or end times fall back to 0 before formatting.
            val timeString: String =
                res.getProgramDurationText(viewModel.program?.startTime ?: 0L, viewModel.program?.endTime ?: 0L, true)
            descriptionView.putCredits(res.getTimeLabel(), descriptionView.textToCredits(timeString))
        }

        descriptionView.putCredits(res.getDurationLabel(), descriptionView.textToCredits(durationString))
        descriptionView.putCredits(res.getMinimalAgeLabel(), descriptionView.textToCredits(minimumAgeString))
    }

    private fun showTitle(title: String) {
        view.open(title)
        // Clears earlier rows so the rows that follow do not stack on old content.
        descriptionView.clearCredits()
    }

    private fun showVod(vod: Vod) {
        showTitle(vod.title)
        fillDescription(vod.description, vod.year, vod.duration, vod.minimumAge)
        showTags(vod.audio, vod.subtitles)
        descriptionView.applyBackground(detailsBrandingsettingsVM, null)

        // Rows are added in this order: genre, director (optional), cast, then country.
        Completable.create(CompletableOnSubscribe { emitter ->
            descriptionView.putCredits(
                res.getGenreLabel(vod.categories.size > 1),
                descriptionView.namesToCredits(
                    vod.categories,
                    vod.translatedCategories,
                    ValueListener { queryGenre(vod, it as String) })
            )

            // The director row appears only when the director is non-null and non-empty, and it
            // always uses the singular label.
            vod.director?.takeIf { it.isNotEmpty() }?.apply {
                descriptionView.putCredits(
                    res.getDirectorLabel(false),
                    descriptionView.namesToCredits(
                        arrayOf(this),
                        null,
                        ValueListener { queryPerson(vod, it as String, isDirector = true) }
                    )
                )
            }
            descriptionView.putCredits(
                res.getCastLabel(vod.actors.size > 1),
                descriptionView.namesToCredits(
                    vod.actors,
                    null,
                    ValueListener { queryPerson(vod, it as String, isDirector = false) }
                )
            )
            descriptionView.putCredits(
                res.getCountryLabel(vod.countries.size > 1),
                descriptionView.namesToCredits(
                    vod.countries,
                    vod.translatedCountries,
                    null
                )
            )

            emitter.onComplete()
        }).subscribe(Action {
            descriptionView.applyColors(detailsBrandingsettingsVM, null)
        })
    }

    private fun showTags(audio: Array<String>, subtitles: Array<String>?) {
        // Languages are joined with bare commas, so ["en","de"] becomes "en,de". Null subtitles
        // become an empty string.
        descriptionView.putCredits(res.getAudioLabel(), descriptionView.textToCredits(audio.joinToString(",")))
        descriptionView.putCredits(res.getSubtitlesLabel(), descriptionView.textToCredits(subtitles?.joinToString(",") ?: ""))
    }

    /**
     * The search targets the director field or the actor field, and the third argument is true
     * only for Catchup items.
     */
    private fun queryPerson(vod: Vod, value: String, isDirector: Boolean) {
        view.open(
            VodQuery(
                value,
                if (isDirector) VodQuery.Field.DIRECTOR else VodQuery.Field.ACTOR,
                vod.type == VodType.Catchup
            )
        )
    }

    /**
     * Works like queryPerson but searches the genre field and also passes UVod.isLand(vod).
     */
    private fun queryGenre(vod: Vod, value: String) {
        view.open(
            VodQuery(
                value, VodQuery.Field.GENRE,
                vod.type == VodType.Catchup,
                UVod.isLand(vod)
            )
        )
    }

    /**
     * Callback from the navigator that reopens whichever item the view model holds for its type.
     */
    override fun onComplete() {
        when (viewModel.type) {
            MoreInformationViewModel.ContentType.PROGRAM -> viewModel.program?.let { view.open(it) }
            MoreInformationViewModel.ContentType.VOD -> viewModel.vod?.let { view.open(it) }
        }
    }

}
