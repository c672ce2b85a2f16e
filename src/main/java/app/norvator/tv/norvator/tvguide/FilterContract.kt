/*
 * Defines the filter screen contract. A presenter is attached to a view, loads filters, and hands
 * them to showFilters. A FilterListener contributes default filters and an optional date range.
 */
package app.norvator.tv.norvator.tvguide

import android.os.Bundle

interface FilterContract {

    interface FilterView {

        val presenter: FilterPresenter

        fun showFilters(filters: List<Filter>)

        fun refresh()

        fun getString4(resId: Int): String

        /**
         * Genre sorting compares the results of this method, so it decides the order genres appear
         * in.
         */
        fun translate(string: String): String

        fun restoreState(bundle: Bundle?)
    }

    interface FilterPresenter {

        fun getFilters(): ArrayList<Filter>

        fun attachView(v: FilterContract.FilterView)

        fun detachView()

        fun loadFilters()
    }

    interface FilterListener {

        fun addDefaultFilters(filters: MutableList<Filter>)

        /**
         * An implementation may skip the callback entirely, as DefaultFilterProvider does when
         * dates are off.
         */
        fun prepareDates(prepareDates:(Long, Long) -> Unit)
    }

    companion object {
        const val FILTERS = "filters"
    }
}
