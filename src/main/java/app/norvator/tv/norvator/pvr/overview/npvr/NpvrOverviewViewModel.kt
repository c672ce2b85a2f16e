/*
 * Loads channels, recordings and recording settings together, then the programs for those
 * recordings, and reports the load through LiveData state and one-shot events. Once data is
 * loaded, a filter presenter sends filter lists to setFilters. setFilters pairs each program with
 * its recording, filters the pairs and either builds the tab set or rebuilds the existing tabs.
 * init must run before anything else because it sets dp. recordingsContainer and
 * allRecordingsSettings are only assigned after the load succeeds. initialisedTabs is shared state
 * that decides between initialising and updating tabs, and onCleared2 empties it.
 */
package app.norvator.tv.norvator.pvr.overview.npvr

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.RxViewModel
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.URecording
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState
import app.norvator.tv.norvator.pvr.SingleLiveEvent
import app.norvator.tv.norvator.pvr.overview.StorageUsage
import app.norvator.tv.norvator.pvr.overview.OverviewContract
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RefreshType
import app.norvator.tv.norvator.pvr.overview.OverviewContract.TabsResource
import app.norvator.tv.norvator.pvr.overview.filter.ProgramFilterPresenter
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.Filter.FilterType
import app.norvator.tv.norvator.tvguide.FilterContract
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.subscribeBy
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NpvrOverviewViewModel : RxViewModel(), OverviewContract.OverviewViewModel {

    /**
     * Assigned only in init, so any method that reaches dp before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dp: ServiceComponent

    /**
     * Set to true in setFilters when any built recording is adult and never set back to false;
     * initTabs reads it to decide whether to add the adults tab.
     */
    private var hasAdults = false

    // These fields are only valid once the data has been loaded i.e. it won't be null at this point
    lateinit var recordingsContainer: RecordingsContainer
    /**
     * buildRecordings pairs these by position with recordingsContainer.recordings, so index i here
     * is read as the program for recording i.
     */
    private var programsForRecordings = ArrayList<Program>()
    lateinit var allRecordingsSettings: AllRecordingsSettings

    var allChannels = ArrayList<Channel>()
        private set

    // LiveData
    private val dataState = MutableLiveData<Resource<Unit>>()
    private val tabsDataAction = SingleLiveEvent<OverviewContract.TabsResource>()
    private val errorDataAction = SingleLiveEvent<String>()
    /**
     * Exposed through getSelectedTabEvent.
     */
    private val pinCheckAction = SingleLiveEvent<Int>()

    // Contains current list of initialised tabs. If a tab is present, it means it contains data.
    // If the tab is not part of this list, it means it is empty and not displayed
    private val initialisedTabs = ArrayList<RecordingTab>()

    private var npvrBundler = RecordingsBundleFactory()

    override fun getLoadingState(): MutableLiveData<Resource<Unit>> {
        return dataState
    }

    override fun getTabsEvent(): SingleLiveEvent<OverviewContract.TabsResource> {
        return tabsDataAction
    }

    override fun getMessageEvent(): SingleLiveEvent<String> {
        return errorDataAction
    }

    override fun getSelectedTabEvent(): SingleLiveEvent<Int> {
        return pinCheckAction
    }

    override fun getTabs(): ArrayList<RecordingTab> {
        return initialisedTabs
    }

    override fun init(dp: ServiceComponent) {
        this.dp = dp
        // A null or EMPTY state starts a load, while LOADING or POPULATED leaves the current one
        // alone, so repeated init calls do not stack requests.
        if (dataState.value?.state != ViewState.POPULATED && dataState.value?.state != ViewState.LOADING) {
            loadData()
        }
    }

    private fun loadData() {
        dataState.value = Resource(ViewState.LOADING)

        val dataSource = dp.getProgramApi().getAllChannels()
        val recordingsData = dp.getRecordingApi().getRecordings()
        val settingsData = dp.getRecordingApi().getRecordingSettings()

        // zip waits for one emission from each of the three sources and stores them as fields, so
        // the flatMap that follows can already read recordingsContainer.
        Observable.zip(dataSource, recordingsData, settingsData, Function3<List<Channel>, RecordingsContainer, AllRecordingsSettings, Unit> { channels, recordings, settings ->
            allChannels.clear()
            allChannels.addAll(channels)
            allRecordingsSettings = settings
            recordingsContainer = recordings
        }).flatMap {
            // This second request depends on the recordings list, so it can only start after the
            // zip emits. Any error in the chain sends an empty message event and sets EMPTY, and
            // success sets POPULATED.
            dp.getProgramApi().getProgramsForRecordings(recordingsContainer.recordings)
        }.map<Unit> { t ->
            programsForRecordings.clear()
            // Replaces rather than appends, so a refresh does not duplicate programs.
            programsForRecordings.addAll(t)
        }.compose { bindUntilCleared(it) }.subscribeBy(
                onError = {
                    it.printStackTrace()
                    errorDataAction.value = ""
                    dataState.postValue(Resource(ViewState.EMPTY))
                },
                onNext = {
                    dataState.postValue(Resource(ViewState.POPULATED))
                }
        )
    }

    override fun refresh() {
        // Unlike init, this reloads unconditionally, even while a load is already in progress.
        loadData()
    }

    override fun getTabFromBundle(bundle: Bundle?): FilterContract.FilterPresenter {
        return createFilterPresenter(bundle)
    }

    internal fun createFilterPresenter(bundle: Bundle?): ProgramFilterPresenter {
        // Routes every filter change made in the presenter back into setFilters.
        val valueListener = ValueListener<List<Filter>> { filters ->
            setFilters(filters)
        }
        // Without a saved "filters" list, the presenter starts from the current recordings;
        // otherwise it restores its state from the bundle.
        if (bundle?.getParcelableArrayList<Filter>("filters") == null) {
            return ProgramFilterPresenter(valueListener, buildRecordings())
        }
        // Else initialise with bundle
        return ProgramFilterPresenter(valueListener, bundle)

    }

    // Applies the given filters to the recordings and sets up the tabs
    override fun setFilters(filters: List<Filter>) {
        // Every built recording is visited, including ones the filters reject, so hasAdults is
        // detected regardless of which filters are active.
        val npvrFilter = buildRecordings().filter { recording ->
            if (recording.isAdult) {
                hasAdults = true
            }
            return@filter matchesFilters(recording, filters)
        }
        setupTabs(ArrayList(npvrFilter))
    }

    private fun buildRecordings(): ArrayList<ProgramRecording> {
        val list = ArrayList<ProgramRecording>()
        // Null programs are skipped, but the index still advances, so the remaining pairs stay
        // aligned with the recordings list.
        programsForRecordings.forEachIndexed { index, programForRecording ->
            if (programForRecording != null) {
                val recording = recordingsContainer.recordings[index]
                // Adult status comes from the pin protection of the channel whose title matches
                // the program's channel name.
                val isAdult = isChannelPinProtected(programForRecording)
                list.add(ProgramRecording(programForRecording, recording, isAdult))
            }
        }
        return list
    }

    private fun matchesFilters(recording: ProgramRecording, filters: List<Filter>): Boolean {
        // Filters are combined with AND, and an empty filter list matches everything.
        var matchesFilters = true
        for (filter in filters) {
            when (filter.type) {
                FilterType.GENRE -> {
                    // Genre filters never exclude adult recordings; continue moves on to the next
                    // filter.
                    if (recording.isAdult) continue
                    if (!recording.program.genres.contains(filter.name.toString())) {
                        matchesFilters = false
                    }
                }
                FilterType.DAYS_DATE -> {
                    // Both bounds are strict. With date 0, a recording from 1000 to 5000 matches,
                    // but one ending exactly at 86400000 or starting exactly at 0 does not.
                    if (!(recording.recording.startTime > filter.date && recording.recording.endTime < filter.date + TimeUnit.DAYS.toMillis(1))) {
                        matchesFilters = false
                    }
                }
                else -> {}
            }
        }

        return matchesFilters
    }

    private fun setupTabs(recordings: ArrayList<ProgramRecording>) {
        // The tab set is fixed on the first call; later calls only refresh those tabs until
        // onCleared2 empties the list.
        if (initialisedTabs.isEmpty()) {
            initTabs(recordings)
        } else {
            updateTabs(recordings)
        }
    }

    private fun initTabs(recordings: ArrayList<ProgramRecording>) {
        val tabs = ArrayList<Pair<RecordingTab, Bundle>>()
        // The all-recordings tab is always present.
        tabs += allRecordingsTab(recordings)

        // The check uses the unfiltered series list in the container, not the filtered recordings.
        if (dp.getFlavorConstants().isFeatureNpvrSeries && !recordingsContainer.series.isEmpty()) {
            tabs += seriesTab(recordings)
        }

        // Depends on hasAdults, which setFilters sets just before this runs.
        if (hasAdults && dp.getFlavorConstants().isFeatureAdultEpg) {
            tabs += adultsTab((recordings))
        }

        tabsDataAction.value = TabsResource(RefreshType.INITIALISATION, tabs)
    }

    private fun updateTabs(recordings: ArrayList<ProgramRecording>) {
        val tabs = ArrayList<Pair<RecordingTab, Bundle>>()

        initialisedTabs.forEach {
            // prepareSeriesData is passed as the way to build series data for any tab that needs
            // it.
            tabs += Pair(it, npvrBundler.createTabBundle(it, recordings) { prepareSeriesData(it) })
        }

        tabsDataAction.value = TabsResource(RefreshType.UPDATE, tabs)
    }

    private fun allRecordingsTab(recordings: ArrayList<ProgramRecording>): Pair<RecordingTab, Bundle> {
        // Adult recordings are left out here; they appear only in the adults tab.
        val filteredRecordings = ArrayList(recordings.filter { !it.isAdult })
        val bundle =
                npvrBundler.createAllRecordingsBundle(allChannels, allRecordingsSettings, recordingsContainer, filteredRecordings, RecordingTab.ALL_RECORDINGS)
        // Each tab helper registers its tab as a side effect, which is what updateTabs later
        // iterates.
        initialisedTabs += RecordingTab.ALL_RECORDINGS
        return Pair(RecordingTab.ALL_RECORDINGS, bundle)
    }

    private fun seriesTab(recordings: ArrayList<ProgramRecording>): Pair<RecordingTab, Bundle> {
        val series = prepareSeriesData(recordings)
        val bundle = npvrBundler.createSeriesBundle(allChannels, series)
        initialisedTabs += RecordingTab.SERIES
        return Pair(RecordingTab.SERIES, bundle)
    }

    private fun adultsTab(recordings: ArrayList<ProgramRecording>): Pair<RecordingTab, Bundle> {
        val filteredRecordings = ArrayList(recordings.filter { it.isAdult })
        val bundle =
                npvrBundler.createAllRecordingsBundle(allChannels, allRecordingsSettings, recordingsContainer, filteredRecordings, RecordingTab.ADULTS)
        initialisedTabs += RecordingTab.ADULTS
        return Pair(RecordingTab.ADULTS, bundle)
    }

    private fun prepareSeriesData(recordings: ArrayList<ProgramRecording>): ArrayList<SeriesRecording> {
        val allSeries = seriesForRecordings(recordings)
        // Add series stats
        updateSeriesStats(recordings, allSeries)
        return allSeries
    }

    private fun seriesForRecordings(recordings: ArrayList<ProgramRecording>): ArrayList<SeriesRecording> {
        // Works on a copy, so removals do not change recordingsContainer.series.
        val series = ArrayList<SeriesRecording>(recordingsContainer.series)
        val iterator = series.listIterator()
        while (iterator.hasNext()) {
            val seriesRecording = iterator.next()
            // Searches the unfiltered container for the first recording of this series.
            val episode = recordingsContainer.recordings.firstOrNull { it.seriesId == seriesRecording.id }
            var shouldRemove = true
            for (programRecording in recordings) {
                val seedId = programRecording.recording.seriesId
                // shouldRemove turns false when no episode exists or when any given recording
                // shares the episode's seriesId, and once false it stays false. For series 7, it
                // is kept only if some filtered recording has seriesId 7, or if the container has
                // no episode of it at all.
                shouldRemove = if (episode != null && seedId == episode.seriesId || episode == null) false else shouldRemove
            }
            // Remove if no episodes of the series exist in given recordings
            if (shouldRemove) {
                iterator.remove()
            }
        }
        return series
    }

    override fun formatStartTime(context: Context, value: Long): String {
        return ViewUtils.formatDuration(context, value)
    }

    private fun isChannelPinProtected(channel: Program): Boolean {
        // No match by title means the channel is treated as not protected.
        val pinnedChannel = allChannels.firstOrNull { it.title == channel.channelName }
        return (pinnedChannel != null && UChannel.isPinProtected(pinnedChannel.flags))
    }

    override fun getPresenter(): StorageUsage {
        val usedSeconds = URecording.getUsedTimeInSeconds(recordingsContainer.recordings)
        // Integer division truncates, so 3599 seconds gives 59 minutes.
        val usedMinutes = usedSeconds / TimeUnit.MINUTES.toSeconds(1)
        val maxSeconds = recordingsContainer.durationLimit
        val maxMinutes = maxSeconds / TimeUnit.MINUTES.toSeconds(1)

        // Computed as a double and then truncated: 59 of 120 minutes gives 49. A zero limit makes
        // the division infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val usage = (usedMinutes.toDouble() * 100 / maxMinutes).toInt()
        return StorageUsage(usage, usedMinutes, maxMinutes)
    }

    // Updates stats for the given series using given recordings, such as episode count and
    // unwatched episodes
    private fun updateSeriesStats(recordings: ArrayList<ProgramRecording>, series: ArrayList<SeriesRecording>) {
        for (recordingSeries in series) {
            var episodeCount = 0
            // Reset before recounting so a repeated call with fewer recordings does not keep a
            // stale flag.
            recordingSeries.hasUnwatchedEpisodes = false
            for (recording in recordings) {
                if (recordingSeries.id == recording.recording.seriesId) {
                    // If stationId is not present, derive it from langStationId
                    if (recordingSeries.stationId <= 0) {
                        recordingSeries.stationId = UChannel.stationIdFromLangStationId(recording.recording.langStationId).toLong()
                    }
                    // A finished episode that is not watched marks the series as having unwatched episodes
                    if (!URecording.isWatched(recording.recording) && !isNotFinished(recording)) {
                        recordingSeries.hasUnwatchedEpisodes = true
                    }

                    // Recordings still in progress or in the future are not counted as episodes.
                    if (!isNotFinished(recording)) {
                        episodeCount += 1
                    }
                }
            }
            recordingSeries.episodesCount = episodeCount
        }
    }

    // Determines if program is not finished
    private fun isNotFinished(programRecording: ProgramRecording): Boolean {
        // Compared with the current wall-clock time, so an endTime equal to now counts as
        // finished.
        return (programRecording.recording.endTime > System.currentTimeMillis())
    }

    override fun onCleared2() {
        // Emptying the list makes the next setFilters call build the tabs from scratch.
        initialisedTabs.clear()
    }

}
