/*
 * Builds the list shown for one series: its existing recordings plus airings of the series in the
 * next 14 days that are not yet recorded. load filters all recordings down to seriesId and picks
 * the channel of the first match. It then zips that channel's programs with program pairs for the
 * recordings, drops airings that share a start time with an existing pair, sorts the result newest
 * first, and hands it to the view. If the series has no recordings, the chain stops early and
 * refreshView publishes the current list with past unrecorded entries removed. programRecordings
 * is shared mutable state that the view receives by reference.
 */
package app.norvator.tv.norvator.details2.episodes

import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Presenter which delivers (Title + Time) + Recording association.
 */
class RecordingsPresenter(dp: ServiceComponent,
                          private val view: RecordingsContract.RecordingsView2,
                          val seriesId: Int,
                          onEnd: Maybe<Boolean>)
    : LifecycleBoundTask(dp, onEnd), RecordingsContract.Loadable {

    private var channel: Channel? = null
    private var recordingsContainer: RecordingsContainer = RecordingsContainer()
    private val programRecordings: ArrayList<Pair<Program, Recording?>> = ArrayList()

    private val DAYS_AHEAD_FOR_GATHERING_EPISODES : Long = 14

    init {
        load()
    }

    override fun load() {
        view.setLoading(true)

        provider.recordingApi.getRecordings()
                .map {
                    recordingsContainer = it.copy()
                    recordingsContainer.recordings.retainAll { it.seriesId == seriesId }
                    // This has to happen inside map: takeWhile ends the stream on an empty list,
                    // so the subscribe block never runs, and this is the only place the view
                    // leaves its loading state.
                    if (recordingsContainer.recordings.isEmpty()) {
                        refreshView()
                    }
                }
                .takeWhile { !recordingsContainer.recordings.isEmpty() }
                .flatMap { provider.programApi.getAllChannels() }
                .flatMap {
                    // If no channel matches, channel becomes null and is still passed on inside
                    // the list given to getChannelsWithPrograms.
                    selectChannel(it)
                    buildEpisodeStream()
                }
                .compose { bindUntilEnd(it) }
                .subscribe {
                    // The final list is ordered by descending start time before the view gets it.
                    if(programRecordings.size > 1) {
                        programRecordings.sortWith(StartTimeDescComparator())
                    }
                    view.setData(programRecordings)
                    view.setLoading(false)
                }
    }


    private fun selectChannel(it: List<Channel>?) {
        // The channel is matched by langStationId against the first remaining recording only; the
        // list is non-empty at this point because of takeWhile.
        channel = it?.firstOrNull {
            it.langStationId == recordingsContainer.recordings[0].langStationId
        }
    }

    private fun buildEpisodeStream(): Observable<Unit> {
        // zip pairs the programs in the time window with the recording pairs; the last argument is
        // passed on as -1.
        return Observable.zip(provider.programApi.getChannelsWithPrograms(
                mutableListOf(channel),
                System.currentTimeMillis(),
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(DAYS_AHEAD_FOR_GATHERING_EPISODES),
                -1),
                provider.programApi.getRecordingPairs(recordingsContainer.recordings),
                BiFunction { channels: List<Channel>, recordings: List<Pair<Program, Recording?>> ->
                    updateProgramRecordings(recordings, channels)
                }
        )
    }

    private fun updateProgramRecordings(recordings: List<Pair<Program, Recording?>>?, channels: List<Channel>?) {
        // The list is rebuilt from scratch on every emission. The recordings are added first so
        // that excludeExisting can compare the new airings against them.
        programRecordings.clear()
        recordings?.let { programRecordings.addAll(it) }
        channels?.let { addSeriesPrograms(it) }
    }

    private fun addSeriesPrograms(list: List<Channel>) {
        val programs = ArrayList<Pair<Program, Recording?>>()
        // Only the first channel's programs are scanned.
        list[0].programs.forEach { program ->
            if (program.seriesId == seriesId) {
                // Recording(-1L, -1L) marks an airing that has no recording yet.
                programs.add(Pair(program, Recording(-1L, -1L)))
            }
        }

        programRecordings.addAll(excludeExisting(programs))
    }

    private fun excludeExisting(list: List<Pair<Program, Recording?>>): MutableList<Pair<Program, Recording?>> {
        val targetList: MutableList<Pair<Program, Recording?>> = list.toMutableList()
        programRecordings.forEach { recording ->
            val sf = ProgramStartMatcher(recording)
            // For example, if a recording starts at 20:00 and a scheduled airing also starts at
            // 20:00, the airing is removed. Two null start times also count as a match.
            targetList.removeAll(sf::matchesStartTime)
        }
        return targetList
    }


    private fun refreshView() {
        programRecordings.removeAll {
            isPastUnrecorded(it)
        }
        view.setData(programRecordings)
        view.setLoading(false)
    }

    /**
     * An entry is removed only if its program is not in the future (a null program counts as past)
     * and its recording is not among this series' recordings; past placeholder entries therefore
     * go.
     */
    private fun isPastUnrecorded(it: Pair<Program, Recording?>) = (!(it.first?.let { UProgram.isFuture(it) } ?: false))
            && recordingsContainer.recordings.none { recording ->
        recording == it.second
    }

    private class ProgramStartMatcher(private val target: Pair<Program, Recording?>) {
        fun matchesStartTime(pair: Pair<Program, Recording?>): Boolean {
            return target.first?.startTime == pair.first?.startTime
        }
    }

    class StartTimeDescComparator : Comparator<Pair<Program, Recording?>> {
        override fun compare(left: Pair<Program, Recording?>, right: Pair<Program, Recording?>): Int {
            // Negating the start times turns the ascending compareValues into a descending order.
            // For example, 100 and 200 become -100 and -200, so 200 sorts first. Null start times
            // still sort before all others.
            val time1 = left.first?.startTime?.unaryMinus()
            val time2 = right.first?.startTime?.unaryMinus()

            return compareValues(time1, time2)
        }
    }
}
