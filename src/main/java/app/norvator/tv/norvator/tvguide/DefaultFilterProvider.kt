/*
 * Builds the starting filter set and the date window for a filter presenter. Favourites and
 * availability filters are always added, and a recordable filter is added only when the PVR
 * feature is on. Availability starts chosen only for logged-in users when the constructor asks for
 * it. The companion turns a genre list into filters, gives each one its own bit, and sorts them by
 * translated name using the locale collator.
 */
package app.norvator.tv.norvator.tvguide

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.program.UProgram
import java.text.Collator
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Provider of default filters, e.g. favourites etc.
 */

class DefaultFilterProvider (
        private val dp: ServiceComponent,
        private val withDates: Boolean,
        private val showOnlyAvailableAsDefault: Boolean
) : FilterContract.FilterListener {

      /**
       * Callback runs only when withDates is set. With getReplayDays() = 2 the start is 2 × 86,400,000
       * = 172,800,000 ms before the list start time.
       */
      override fun prepareDates(prepareDates: (Long, Long) -> Unit) {
        if(withDates) {
            val from = UProgram.getStartTimeForProgramList(System.currentTimeMillis()) - TimeUnit.DAYS.toMillis(1) * dp.getSystemInfo().getReplayDays()
            // The end of the window uses the forward EPG days. With getEpgDaysForward() = 7 it is
            // 7 × 86,400,000 = 604,800,000 ms after the list start time.
            val to = UProgram.getStartTimeForProgramList(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1) * dp.getSystemInfo().getEpgDaysForward()

            prepareDates(from, to)
        }
    }

      override fun addDefaultFilters(filters: MutableList<Filter>) {
        val favouritesFilter = Filter(Filter.FilterType.FAVOURITES)
        val availability = Filter(Filter.FilterType.AVAILABILITY)

        // Both conditions must hold, so a logged-out user always starts with availability
        // unchosen.
        if(showOnlyAvailableAsDefault && dp.appPreferences.isLoggedIn()) {
            availability.isChoosen = true
        }

        // The insertion order here decides the order of the default filters: favourites,
        // availability, then recordable if present.
        filters.add(favouritesFilter)
        filters.add(availability)

        if(dp.flavorConstants.isFeaturePvr)
            filters.add(Filter(Filter.FilterType.RECORDABLE))
    }

    companion object {
        @JvmStatic
        fun addGenreFilters(genresList: List<String?>, filters: ArrayList<Filter>, view: FilterContract.FilterView) {
            filters.addAll(genresList
                    .mapIndexed { index, s ->
                        val genreFilter = Filter(Filter.FilterType.GENRE)
                        genreFilter.name = s
                        // The bit comes from the position in genresList before sorting. Index 0
                        // gives 1 and index 3 gives 8, so a filter keeps its flag even after the
                        // sort moves it.
                        genreFilter.genreFlag = (1 shl index)
                        genreFilter
                    }
                    .sortedWith(FilterNameComparator(Collator.getInstance(), view)))
        }

        private class FilterNameComparator(private val collator: Collator, private val view: FilterContract.FilterView) : Comparator<Filter> {

            override fun compare(o1: Filter, o2: Filter): Int {
                // A null name compares as the translation of an empty string. Ordering follows
                // translated text, not the raw genre names.
                return collator.compare(view.translate(o1.name ?: ""), view.translate(o2.name ?: ""))
            }
        }
    }
}
