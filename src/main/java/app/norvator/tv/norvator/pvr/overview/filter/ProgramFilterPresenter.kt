/*
 * Builds genre and day filters from a list of program recordings, and reports the chosen ones to a
 * listener when the view detaches. attachView stores the view, then either reloads a filter list
 * saved in a Bundle or builds a fresh one, and shows it. The view toggles isChoosen on the shared
 * filters list. detachView passes the chosen subset to onFilterAction, and loadFilters clears
 * every flag.
 */
package app.norvator.tv.norvator.pvr.overview.filter

import android.os.Bundle
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.pvr.overview.npvr.ProgramRecording
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.Filter.FilterType
import app.norvator.tv.norvator.tvguide.FilterContract
import java.text.Collator

internal class ProgramFilterPresenter : FilterContract.FilterPresenter {
    private val onFilterAction: ValueListener<List<Filter>>
    lateinit var view: FilterContract.FilterView
    private var filters: ArrayList<Filter>
    /**
     * Only the first constructor sets this, and building filters reads it.
     */
    lateinit var programRecordings: List<ProgramRecording>
    private val savedState: Bundle?


    constructor(onFilterAction: ValueListener<List<Filter>>, programRecordings: List<ProgramRecording>) : this(onFilterAction, null) {
        this.programRecordings = programRecordings

    }

    constructor(onFilterAction: ValueListener<List<Filter>>, savedState: Bundle?) {
        filters = ArrayList<Filter>()
        this.savedState = savedState
        this.onFilterAction = onFilterAction
    }


    override fun attachView(view: FilterContract.FilterView) {
        this.view = view
        // The view must be set before this call, because both restore branches call
        // view.showFilters.
        restoreState(savedState);
    }

    private fun restoreState(savedState: Bundle?) {
        if (savedState != null) {
            val restoredFilters = savedState.getParcelableArrayList<Filter>(FilterContract.FILTERS)
            // The saved list replaces the empty one from the constructor, so nothing is rebuilt
            // from programRecordings.
            filters = restoredFilters
            view.showFilters(filters)

        } else {
            // Genre filters are added first, so the list holds all genres and then all days.
            buildGenreFilters()
            buildDayFilters()
            view.showFilters(filters)
        }

    }

    private fun buildGenreFilters() {
        val collator = Collator.getInstance()

        // Adult recordings are skipped. For example, genre strings "Drama, Comedy" and "Comedy"
        // split and trim to Drama, Comedy, Comedy, and distinct leaves Drama, Comedy.
        val genres = programRecordings
                .filter { !it.isAdult }
                .flatMap { programRecording -> programRecording.program.genres.split(",") }
                .map { it.trim() }.distinct()

        // Sorting with the default-locale Collator puts Comedy before Drama.
        addGenreFilters(genres.sortedWith(GenreComparator(collator)))
    }

    class GenreComparator(private val collator: java.text.Collator):  Comparator<String>{
        override fun compare(genre1: String, genre2: String): Int {
            return collator.compare(genre1, genre2)
        }
    }

    private fun addGenreFilters(genres: List<String>) {
        genres.forEach {
            val filter = Filter(FilterType.GENRE)
            filter.name = it
            filters.add(filter)
        }

    }

    private fun buildDayFilters() {
        val daysTs = arrayListOf<Long>()

        for (recording in programRecordings) {
            // Unlike the genres, adult recordings are included here.
            daysTs.add(UProgram.getStartTimeForProgramList(recording.recording.startTime))
        }
        daysTs.sort()

        // Sorting before distinct yields ascending day values, each appearing once.
        addDayFilters(daysTs.distinct())

    }

    private fun addDayFilters(distinct: List<Long>) {
        distinct.forEach {
            val filter = Filter(FilterType.DAYS_DATE)
            filter.date = it
            filters.add(filter)
        }
    }


    override fun detachView() {

        // Only filters with isChoosen set reach the listener. An empty list is passed when none
        // are chosen.
        onFilterAction.give(filters.filter { it.isChoosen }.toList())

    }

    override fun getFilters(): ArrayList<Filter> {
        return filters
    }

    override fun loadFilters() {


        for (filter in filters) {
            // Clears the selection in place, then refreshes and redraws the same filter objects.
            filter.isChoosen = false
        }
        view.refresh()
        view.showFilters(filters)
    }

}
