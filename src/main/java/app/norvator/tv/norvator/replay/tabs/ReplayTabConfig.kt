/*
 * Supplies the replay tab's date range and its default filter. The range ends at the program-list
 * start time for the current moment and begins replayParameterInDays whole days before that. The
 * filter list always gains a favourites filter.
 */
package app.norvator.tv.norvator.replay.tabs

import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import java.util.concurrent.TimeUnit

class ReplayTabConfig(private val replayParameterInDays : Int): FilterContract.FilterListener {

    override fun prepareDates(prepareDates: (start: Long, end: Long) -> Unit) {
        // For example, with 7 replay days the start is 7 × 86,400,000 ms = 604,800,000 ms before
        // the end.
        val start = UProgram.getStartTimeForProgramList(System.currentTimeMillis()) - TimeUnit.DAYS.toMillis(1) * replayParameterInDays
        val end = UProgram.getStartTimeForProgramList(System.currentTimeMillis())
        prepareDates(start, end)
    }

    override fun addDefaultFilters(filters: MutableList<Filter>) {
        filters.add(Filter(Filter.FilterType.FAVOURITES))
    }

}
