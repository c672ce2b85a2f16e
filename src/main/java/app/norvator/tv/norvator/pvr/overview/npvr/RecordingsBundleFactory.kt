/*
 * Builds the argument Bundles for the recordings overview tabs, using fixed string keys that
 * RecordingsPresenter reads back. createTabBundle chooses what each tab gets from one full list.
 * createSeriesBundle and createAllRecordingsBundle store channels, settings and the container
 * alongside that list. Every bundle stores the tab as its enum name string, and the presenter
 * turns it back into the enum with valueOf, so the names must stay in step.
 */
package app.norvator.tv.norvator.pvr.overview.npvr

import android.os.Bundle
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.pvr.overview.OverviewContract
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab.ADULTS
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab.ALL_RECORDINGS
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab.SERIES

class RecordingsBundleFactory {

    fun createTabBundle(tabType: OverviewContract.RecordingTab, programRecordingsList: ArrayList<ProgramRecording>,
                        prepareSeries: (ArrayList<ProgramRecording>) -> ArrayList<SeriesRecording>) : Bundle {
        val bundle = Bundle()
        when(tabType){
            ALL_RECORDINGS -> {
                // ALL_RECORDINGS keeps only non-adult entries and ADULTS keeps only adult ones.
                // For example, three entries with one adult split into two and one. filter returns
                // a List, so it is copied into the ArrayList that putParcelableArrayList requires.
                bundle.putParcelableArrayList("bundle programs for recordings", ArrayList(programRecordingsList.filter { it.isAdult == false }))
                bundle.putString("tab type", ALL_RECORDINGS.name)
            }
            SERIES -> {
                // Nothing is filtered here; building the series list from the entries is left
                // entirely to the prepareSeries callback.
                bundle.putParcelableArrayList("bundle series recording", prepareSeries(programRecordingsList))
                bundle.putString("tab type", SERIES.name)
            }
            ADULTS -> {
                bundle.putParcelableArrayList("bundle programs for recordings", ArrayList(programRecordingsList.filter { it.isAdult == true }))
                bundle.putString("tab type", ADULTS.name)
            }
        }
        return bundle
    }

    /**
     * The channels go under the same key that RecordingsPresenter.readArguments reads, while the
     * series list goes under the key that showSeriesRecordings reads.
     */
    fun createSeriesBundle(allChannels: ArrayList<Channel>, series: ArrayList<SeriesRecording>) = Bundle().apply {
        putString("tab type", SERIES.name)
        putParcelableArrayList("bundle for all channels", allChannels)
        putParcelableArrayList("bundle series recording", series)
    }

    fun createAllRecordingsBundle(allChannels: ArrayList<Channel>,
                                  allRecordingsSettings: AllRecordingsSettings,
                                  recordingsContainer: RecordingsContainer,
                                  programRecordingsList: ArrayList<ProgramRecording>,
                                  tabType: OverviewContract.RecordingTab) = Bundle().apply {
        // Unlike createTabBundle, the list here is stored unfiltered. The tab name passed in
        // decides how the presenter reads the bundle.
        putString("tab type", tabType.name)
        putParcelableArrayList("bundle for all channels", allChannels)
        putParcelable("all recordings setting", allRecordingsSettings)
        putParcelable("bundle recordings container", recordingsContainer)
        putParcelableArrayList("bundle programs for recordings", programRecordingsList)
    }
}
