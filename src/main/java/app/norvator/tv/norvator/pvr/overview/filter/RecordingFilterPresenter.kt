/*
 * Builds recording filters by month, by age relative to now, and by type, and reports the chosen
 * ones to a listener when the view detaches. attachView stores the view, then either reuses a
 * filter list from the saved Bundle or builds a new one, and shows it. A new list holds the month
 * filters, then last week, last month and older than a month, then unwatched and scheduled. Names
 * come from view.getString4, so building needs the view already set.
 */
package app.norvator.tv.norvator.pvr.overview.filter

import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.recording.URecording
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.Filter.FilterType
import app.norvator.tv.norvator.tvguide.FilterContract
import nl.wellaria.gelsennettv.R
import org.joda.time.DateTime

internal class RecordingFilterPresenter : FilterContract.FilterPresenter {

    private val onFilterAction: ValueListener<List<Filter>>
    lateinit var view: FilterContract.FilterView
    private var filters: ArrayList<Filter>
    /**
     * monthsSet and dataProvider are set only by the first constructor.
     */
    lateinit var monthsSet: HashSet<DateTime>
    lateinit var dataProvider: ServiceComponent
    private val savedState: Bundle?

    constructor(dp: ServiceComponent, onFilterAction: ValueListener<List<Filter>>, monthsSet: HashSet<DateTime>) : this(onFilterAction, null) {
        this.dataProvider = dp
        this.monthsSet = monthsSet
    }

    constructor(onFilterAction: ValueListener<List<Filter>>, savedState: Bundle?) {
        filters = ArrayList()
        this.savedState = savedState
        this.onFilterAction = onFilterAction
    }


    override fun attachView(view: FilterContract.FilterView) {
        this.view = view
        restoreState(savedState)
    }

    private fun restoreState(savedState: Bundle?) {
        // This is null when there is no Bundle or when the Bundle has no list under
        // FilterContract.FILTERS. Both cases build fresh filters.
        val restoredFilters = savedState?.getParcelableArrayList<Filter>(FilterContract.FILTERS)
        when {
            restoredFilters != null -> {
                filters = restoredFilters
                view.showFilters(filters)
            }
            else -> {
                buildDateFilters()
                buildTypeFilters()
                view.showFilters(filters)
            }
        }
    }

    private fun buildDateFilters() {
        addMonthFilters()
        addLastWeekFilter()
        addLastMonthFilter()
        addOlderThanMonthFilter()
    }

    private fun buildTypeFilters() {
        addUnwatchedFilter()
        addScheduledFilter()
    }

    private fun addScheduledFilter() {
        val scheduledFilter = Filter(FilterType.SCHEDULED)
        scheduledFilter.name = view.getString4(R.string.scheduled_recordings)
        filters.add(scheduledFilter)
    }

    private fun addUnwatchedFilter() = filters.add(Filter(FilterType.UNWATCHED).apply { name = view.getString4(R.string.unwatched_recordings) })

    private fun addOlderThanMonthFilter() {
        val olderThanMonthFilter = Filter(FilterType.OLDER_THAN_MONTH)
        // Shares the one-month threshold with the last-month filter. Both thresholds are fixed
        // when the list is built, not when it is applied.
        olderThanMonthFilter.date = DateTime.now().minusMonths(1).millis
        olderThanMonthFilter.name = view.getString4(R.string.older_recordings)
        filters.add(olderThanMonthFilter)
    }

    private fun addLastMonthFilter() {
        val lastMonthFilter = Filter(FilterType.LAST_MONTH)
        lastMonthFilter.date = DateTime.now().minusMonths(1).millis
        lastMonthFilter.name = view.getString4(R.string.last_month_recordings)
        filters.add(lastMonthFilter)
    }

    private fun addLastWeekFilter() {
        val lastWeekFilter = Filter(FilterType.LAST_WEEK)
        // Stores the moment seven days before building, in epoch milliseconds.
        lastWeekFilter.date = DateTime.now().minusWeeks(1).millis
        lastWeekFilter.name = view.getString4(R.string.last_week_recordings)
        filters.add(lastWeekFilter)
    }

    private fun addMonthFilters() {
        // HashSet iteration order decides the order of the month filters, so they are not
        // guaranteed to be chronological.
        for (month in monthsSet) {
            val monthFilter = Filter(FilterType.MONTHS_DATE)
            monthFilter.date = month.millis
            // Each month serves as the filter date in milliseconds and, formatted by
            // URecording.dateTimeFormatter, as its label.
            monthFilter.name = URecording.dateTimeFormatter.print(month)
            filters.add(monthFilter)
        }
    }

    override fun detachView() {
        // Only chosen filters are passed on. filter already returns a new list, separate from
        // filters.
        onFilterAction.give(filters.filter { it.isChoosen }.map { it })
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
