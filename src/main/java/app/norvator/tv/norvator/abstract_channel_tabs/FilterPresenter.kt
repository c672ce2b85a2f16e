/*
 * Builds the filter list for channel tab screens and reports the chosen filters through a
 * listener. On attach it either restores filters from the saved bundle or loads them. Loading adds
 * genre filters first, then day filters and provider defaults, and then shows them and passes the
 * chosen ones on. The companion keeps a channel only if it matches every given filter.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import app.norvator.tv.norvator.tvguide.DefaultFilterProvider
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import org.joda.time.Days
import org.joda.time.LocalDate

open class FilterPresenter(val dp: ServiceComponent, private val onFilterAction: ValueListener<List<Filter>>, private val savedState: Bundle?,
                           private val filterProvider: FilterContract.FilterListener)
    : FilterContract.FilterPresenter {
    /**
     * Replaced as a whole when a saved list is restored, so getFilters can return a different
     * instance after attachView.
     */
    private var filters = ArrayList<Filter>()
    lateinit var view: FilterContract.FilterView

    override fun attachView(view: FilterContract.FilterView) {
        this.view = view
        // view must be set before restoreFilters, because both branches call into it.
        restoreFilters(savedState)
    }

    private fun restoreFilters(savedState: Bundle?) {
        savedState?.let {
            val filters: ArrayList<Filter>? = it.getParcelableArrayList<Filter>(FilterContract.FILTERS)
            if (filters != null) {
                this.filters = filters
                view.showFilters(this.filters)
                // detachView here only reports the currently chosen filters to onFilterAction, and
                // a restored list skips fetching.
                detachView()
                return
            }
        }
        fetchFilters()
    }

    override fun detachView() {
        filters.filter { it.isChoosen }
                .let(onFilterAction::give)
    }

    override fun getFilters(): ArrayList<Filter> {
        return filters
    }

    private fun fetchFilters() {
        loadGenres()
                .subscribe {
                    filterProvider.prepareDates(this::prepareDates)
                    filterProvider.addDefaultFilters(filters)
                    view.showFilters(filters)
                    detachView()
                }
    }

    private fun loadGenres(): Completable {
        return Completable.create { emitter ->
            dp.getProgramApi().genres.subscribe { genre ->
                DefaultFilterProvider.addGenreFilters(genre, filters, view)
                // Completes on the first genres emission, after that emission's genre filters have
                // been added.
                emitter.onComplete()
            }
        }
    }

    protected fun prepareDates(start: Long, end: Long) {
        val startDate = LocalDate(start)
        val endDate = LocalDate(end)
        // Counts whole calendar days in the default time zone. A negative count, where end is
        // before start, leaves only start.
        val daysBetweenCount = Days.daysBetween(startDate, endDate).days

        val days = arrayListOf(start)

        if (daysBetweenCount > 0) {
            // For example, start and end two days apart give days = [start, start + 86,400,000,
            // start + 172,800,000].
            for (a in 1..daysBetweenCount) {
                val addDay: Long = TimeUnit.DAYS.toMillis(a.toLong())
                days.add(start + addDay)
            }
        }
        addDayFilters(days)
    }

    private fun addDayFilters(dates: ArrayList<Long>) {
        for (dateMills in dates) {
            val filter = Filter(Filter.FilterType.DAYS_DATE)
            filter.date = dateMills
            selectIfToday(filter)
            filters.add(filter)
        }
    }

    private fun selectIfToday(filter: Filter) {
        val today = LocalDate.now()
        val filterDate = LocalDate(filter.date)
        // Compares calendar dates rather than instants, so any time on today's date marks the
        // filter as chosen.
        if (Days.daysBetween(today, filterDate).days == 0) {
            filter.isChoosen = true
        }
    }

    override fun loadFilters() {
        // Every filter is unchosen, and then only today's day filter is reselected, so genre and
        // other choices are cleared.
        for (filter in filters) {
            filter.isChoosen = false
            if (filter.type == Filter.FilterType.DAYS_DATE) {
                selectIfToday(filter)
            }
        }
        view.refresh()
        view.showFilters(filters)
    }

    companion object {
        @JvmStatic
        fun filterChannels(channelsToFilter: List<Channel>, filters: List<Filter>, favoritesList: List<String?>, dp: ServiceComponent): List<Channel> {
            val filteredChannels: MutableList<Channel> = channelsToFilter.toMutableList()
            // Removing through the iterator keeps the iteration valid, and break stops checking a
            // channel once it is removed. An empty filter list keeps every channel, and the input
            // list is copied rather than changed.
            with(filteredChannels.listIterator()) {
                while (hasNext()) {
                    val channel = next()
                    for (filter in filters) {
                        if (!matchesFilter(filter, channel, favoritesList, dp)) {
                            remove()
                            break
                        }
                    }
                }
            }
            return filteredChannels
        }

        @JvmStatic
        fun matchesFilter(filter: Filter, channel: Channel, favoritesList: List<String?>, dp: ServiceComponent): Boolean {
            return when (filter.type) {
                // This is a bitwise test: genreFlag 4 against genres 6 gives 4 and matches, while
                // against genres 3 it gives 0 and fails.
                Filter.FilterType.GENRE -> filter.genreFlag and channel.genres != 0
                Filter.FilterType.FAVOURITES -> favoritesList.contains(channel.title)
                Filter.FilterType.AVAILABILITY -> channel.canUserPlayIt
                // && binds tighter than ||, so isLpvrEnabled alone lets every channel pass.
                Filter.FilterType.RECORDABLE -> UChannel.isRecordable(channel) && PvrFilters.isNpvrEnabled(dp) || PvrFilters.isLpvrEnabled(dp)
                else -> true
            }
        }
    }
}
