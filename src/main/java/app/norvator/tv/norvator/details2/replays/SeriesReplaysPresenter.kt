/*
 * Fetches up to twenty programs from the same series as the given program and ties the request to
 * the task's lifecycle through `bindUntilEnd`. It then passes only the programs that have already
 * ended, latest start first, to the view. The channel, the auto-login preference and the
 * replay-day count from system info travel along in the same call. The error handler is empty, so
 * a failed request produces no view call at all.
 */
package app.norvator.tv.norvator.details2.replays

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import io.reactivex.Maybe
import io.reactivex.ObservableTransformer

class SeriesReplaysPresenter(
    val view: ReplayCallbacks.ReplaySelectionListener,
    dp: ServiceComponent,
    onEnd: Maybe<Boolean>
) : LifecycleBoundTask(dp, onEnd) {
    fun loadSeriesReplays(program: Program, channel: Channel) {
        // The second argument is passed as true and the last as the page limit. The series id is
        // taken from the program as is.
        provider.programApi.getProgramsBySeries(program.seriesId, true, MAX_NUMBER_OF_PROGRAMS)
            .compose(ObservableTransformer<List<Program>, List<Program>> { bindUntilEnd(it) })
            .subscribe({ programs ->
                view.onReplaySelected(
                    filterPastPrograms(programs as List<Program>),
                    channel,
                    provider.appPreferences.isAutoLogin(),
                    provider.getSystemInfo().getReplayDays()
                )
            }, { })
    }

    // Keeps only programs that have already ended, newest first.
    private fun filterPastPrograms(programs: List<Program>): List<Program> {
        // Sampled once, so every program is compared against the same instant; because the test is
        // strict, a program ending exactly at this millisecond is dropped.
        val now = System.currentTimeMillis()
        return programs.filter { it.endTime < now }.sortedWith(ProgramStartTimeComparator())
    }

    private class ProgramStartTimeComparator : Comparator<Program> {
        override fun compare(p1: Program, p2: Program): Int {
            // Arguments are swapped to sort descending: with start times 100 and 200, 200 compares
            // as smaller and comes first.
            return compareValues(p2.startTime, p1.startTime)
        }
    }

    companion object {
        /**
         * Upper bound handed to the series query; filtering happens after, so fewer ended programs
         * may remain.
         */
        private const val MAX_NUMBER_OF_PROGRAMS = 20
    }

}
