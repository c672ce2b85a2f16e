/*
 * Drives the recordings overview screen for one recording service: loads the service settings,
 * then the upcoming recordings, the recurring recordings (if the settings support them) and all
 * channels. Results go to the screen through LiveData and one-shot events. Data flows from init or
 * refresh through loadSettings, onSettingsReady and getData, and the screen then calls setFilters
 * to build or refresh its tabs. Later setFilters calls reuse the cached recordings and channels.
 * The tab list in initialisedTabs is shared state: once it is filled, later filter changes only
 * update the existing tabs, until onCleared2 empties it.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.RxViewModel
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettings
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState
import app.norvator.tv.norvator.pvr.RecordingController
import app.norvator.tv.norvator.pvr.SingleLiveEvent
import app.norvator.tv.norvator.pvr.overview.OverviewContract
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab
import app.norvator.tv.norvator.pvr.overview.StorageUsage
import app.norvator.tv.norvator.pvr.overview.filter.RecordingFilterPresenter
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.subscribeBy

import tv.norvator.norvator_components.Units

import org.joda.time.DateTime

class LpvrOverviewViewModel : RxViewModel(), OverviewContract.OverviewViewModel {


    private lateinit var dp: ServiceComponent
    private lateinit var lpvrManager: RecordingController
    /**
     * Only ever changes from false to true, inside filterRecordings; it stays true across later
     * filter changes and reloads.
     */
    private var hasAdults = false
    private var lpvrSettings: LpvrSettings? = null
    private var lpvrRecordings = ArrayList<LpvrRecording>()
    private var lpvrRecurringRecordings = ArrayList<LpvrRecurringRecording>()
    private var allChannels = ArrayList<Channel>()
    /**
     * The last filters applied, so setFilters can skip rebuilding tabs when the same filters are
     * sent again.
     */
    private val lastChosenFilters = arrayListOf<Filter>()

    private val dataState = MutableLiveData<Resource<Unit>>()
    private val tabsDataAction = SingleLiveEvent<OverviewContract.TabsResource>()
    private val errorDataAction = SingleLiveEvent<String>()
    private val pinCheckAction = SingleLiveEvent<Int>()

    /**
     * Filled as a side effect of the create*Tab methods, so its order matches the order of the
     * tabs sent in the initialisation event.
     */
    private val initialisedTabs = ArrayList<RecordingTab>()
    private var bundler =
        LpvrTabBundles()

    override fun getLoadingState(): MutableLiveData<Resource<Unit>> = dataState
    override fun getTabsEvent(): SingleLiveEvent<OverviewContract.TabsResource> = tabsDataAction
    override fun getMessageEvent(): SingleLiveEvent<String> = errorDataAction
    override fun getSelectedTabEvent(): SingleLiveEvent<Int> = pinCheckAction
    override fun getTabs(): ArrayList<RecordingTab> = initialisedTabs


    fun setLpvrManager(lpvrManager: RecordingController) {
        this.lpvrManager = lpvrManager
    }

    override fun init(dp: ServiceComponent) {
        this.dp = dp
        // Skips reloading while a load is running or after one has finished, so calling init again
        // does not fetch twice; refresh always reloads.
        if (dataState.value?.state != ViewState.POPULATED && dataState.value?.state != ViewState.LOADING) {
            loadSettings()
        }
    }

    private fun loadSettings() {
        dataState.value = Resource(ViewState.LOADING)
        // The settings decide which getData branch runs. Any error in the chain sends an empty
        // message and sets the EMPTY state; a completed zip sets POPULATED.
        dp.getLpvrApi().lpvrSettings
            .compose(this::bindUntilCleared)
            .map(this::onSettingsReady)
            .flatMap(this::getData)
            .subscribeBy(onError = {
                it.printStackTrace()
                errorDataAction.value = ""
                dataState.postValue(Resource(ViewState.EMPTY))
            }, onNext = {
                dataState.postValue(Resource(ViewState.POPULATED))
            })
    }

    private fun onSettingsReady(response: LpvrSettingsResponse): Boolean {
        var success = false
        // On failure or when storage is not ready, the settings are left unchanged, the error goes
        // to the controller, and false is returned, so getData then takes the branch without
        // recurring recordings.
        if (response.isSuccess && isStorageReady(response)) {
            lpvrSettings = response.lpvrSettings
            success = response.lpvrSettings.supportsRecurringRecordings
        } else {
            lpvrManager.handleError(Throwable(response.error))
        }
        return success
    }

    private fun getData(supportsSeries: Boolean): Observable<Unit> {

        return (if (supportsSeries) {
            // zip emits only after every source has emitted once. The combining lambda replaces
            // the cached lists, and that replacement is the whole result, which is Unit.
            Observable.zip(
                dp.getLpvrApi().recurringRecordings,
                dp.getLpvrApi().upcomingRecordings,
                dp.getProgramApi().allChannels,
                Function3<LpvrRecurringRecordingsResponse, LpvrRecordingsResponse, List<Channel>, Unit> { recurringRecs, recs, channels ->
                    updateRecurringRecordings(recurringRecs)
                    updateRecordings(recs)
                    allChannels.clear()
                    allChannels.addAll(channels)
                })
        } else {
            Observable.zip(
                dp.getLpvrApi().upcomingRecordings,
                dp.getProgramApi().allChannels,
                BiFunction<LpvrRecordingsResponse, List<Channel>, Unit> { recs, channels ->
                    updateRecordings(recs)
                    allChannels.clear()
                    allChannels.addAll(channels)
                })
        })
            .compose(this::bindUntilCleared)
    }

    private fun isStorageReady(response: LpvrSettingsResponse): Boolean =
        response.lpvrSettings.storageStateType == "READY"

    private fun updateRecurringRecordings(response: LpvrRecurringRecordingsResponse) {
        // The lists are replaced only on success; on failure the old list is kept and any message
        // from the check goes to the message event.
        if (ULPVR.isLpvrResponseSuccess(ValueListener<String> { errorDataAction.value = it }, response)) {
            lpvrRecurringRecordings.clear()
            lpvrRecurringRecordings.addAll(response.recurringRecordings)
        }
    }

    private fun updateRecordings(response: LpvrRecordingsResponse) {
        if (ULPVR.isLpvrResponseSuccess(ValueListener<String> { errorDataAction.value = it }, response)) {
            lpvrRecordings.clear()
            lpvrRecordings.addAll(response.recordings)
        }
    }

    override fun refresh() {
        loadSettings()
    }

    override fun setFilters(filters: List<Filter>) {
        // List equality compares element by element, so resending equal filters does nothing once
        // tabs exist.
        if (getTabs().isEmpty() || lastChosenFilters != filters) {
            lastChosenFilters.clear()
            lastChosenFilters.addAll(filters)
            showTabs(filterRecordings(filters))
        }
    }

    private fun filterRecordings(filters: List<Filter>): List<LpvrRecording> =
        lpvrRecordings.filter {
            // Every recording is visited whatever the filters are, so any adult recording in the
            // cache turns on the adults tab.
            if (it.isAdult && !hasAdults) {
                hasAdults = true
            }
            var isMatchAllFilter = true
            // All filters must match; an empty filter list keeps every recording.
            filters.forEach {filter -> isMatchAllFilter = isMatchAllFilter && matchesFilter(it, filter)}
            isMatchAllFilter
        }

    private fun showTabs(recordings: List<LpvrRecording>) {
        if (getTabs().isEmpty()) {
            initTabs(recordings, lpvrRecurringRecordings)
        } else {
            updateTabs(recordings)
        }
    }

    private fun initTabs(recordings: List<LpvrRecording>, series: List<LpvrRecurringRecording>) {
        val tabs = mutableListOf<Pair<RecordingTab, Bundle>>()
        tabs.add(createAllRecordingsTab(recordings))
        // Checks the cached list, which is the same list the only caller passes as series.
        if (lpvrRecurringRecordings.isNotEmpty()) {
            tabs.add(createSeriesTab(series))
        }
        // hasAdults must already be set by filterRecordings, which runs before this in setFilters.
        if (hasAdults) {
            // The adults tab additionally requires isFeatureAdultEpg.
            if (dp.flavorConstants.isFeatureAdultEpg) {
                tabs.add(createAdultsTab(recordings))
            }
        }
        tabsDataAction.value = OverviewContract.TabsResource(OverviewContract.RefreshType.INITIALISATION, tabs)
    }

    private fun createAllRecordingsTab(recordings: List<LpvrRecording>): Pair<RecordingTab, Bundle> {
        getTabs().add(RecordingTab.ALL_RECORDINGS)
        return Pair(
            RecordingTab.ALL_RECORDINGS,
            bundler.createSingleRecordingsBundle(
                singleRecordingsList = recordings,
                isAdult = false
            )
        )
    }

    private fun createSeriesTab(series: List<LpvrRecurringRecording>): Pair<RecordingTab, Bundle> {
        getTabs().add(RecordingTab.SERIES)
        return Pair(RecordingTab.SERIES, bundler.createRecurringRecordingsBundle(series))
    }

    private fun createAdultsTab(recordings: List<LpvrRecording>): Pair<RecordingTab, Bundle> {
        val tab = RecordingTab.ADULTS
        getTabs().add(tab)
        return Pair(
            tab,
            bundler.createSingleRecordingsBundle(
                singleRecordingsList = recordings,
                isAdult = true
            )
        )
    }

    /**
     * Builds a bundle again for each tab that already exists, using the newly filtered recordings.
     * No tab is added or removed here, so a series or adults tab that was missing at
     * initialisation stays missing.
     */
    private fun updateTabs(recordings: List<LpvrRecording>) {
        val tabs = arrayListOf<Pair<RecordingTab, Bundle>>()
        getTabs().forEach {
            tabs.add(Pair(it, bundler.createTabBundle(it, recordings)))
        }
        tabsDataAction.value = OverviewContract.TabsResource(OverviewContract.RefreshType.UPDATE, tabs)
    }

    private fun matchesFilter(recording: LpvrRecording, selectedFilter: Filter) =
        when (selectedFilter.type) {
            // Truncates the start to midnight on the first of its month in the default time zone.
            // A start on 15 March at 14:30 becomes 1 March at 00:00, and it matches only if that
            // equals the filter date in millis.
            Filter.FilterType.MONTHS_DATE -> DateTime(recording.startTime).withDayOfMonth(1)
                .withMillisOfDay(0).millis == selectedFilter.date
            // The last-week and last-month filters keep recordings that started strictly after the
            // filter date, while older-than-month keeps those that started at or before it.
            Filter.FilterType.LAST_WEEK -> selectedFilter.date < recording.startTime
            Filter.FilterType.LAST_MONTH -> selectedFilter.date < recording.startTime
            Filter.FilterType.OLDER_THAN_MONTH -> selectedFilter.date >= recording.startTime
            // Unwatched means the recording has already ended, not just that nobody watched it.
            Filter.FilterType.UNWATCHED -> !recording.isWatched && recording.endTime < System.currentTimeMillis()
            Filter.FilterType.SCHEDULED -> recording.startTime >= System.currentTimeMillis()
            else -> true
        }

    /**
     * The value is formatted as a storage size through the Units helper.
     */
    override fun formatStartTime(context: Context, value: Long): String =
        Units.formatStorageSizeInKBtoGB(context, value)


    /**
     * The percentage is worked out in double precision and then truncated. With a total of 500 and
     * free space of 125, occupied is 375 and 375 * 100 / 500 gives 75. With no settings loaded,
     * every value is zero.
     */
    override fun getPresenter(): StorageUsage =
        lpvrSettings?.let {
            val occupiedSpace = it.storageTotalSpace - it.storageFreeSpace
            val totalSpace = it.storageTotalSpace

            StorageUsage(
                (occupiedSpace.toDouble() * 100 / totalSpace).toInt(),
                occupiedSpace,
                totalSpace
            )
        } ?: StorageUsage(0, 0, 0)


    override fun getTabFromBundle(bundle: Bundle?): FilterContract.FilterPresenter {
        // Filter choices made in the presenter go back into setFilters, which rebuilds or updates
        // the tabs.
        val filtersListener = ValueListener<List<Filter>> { filters -> setFilters(filters) }

        // With no saved filter list, date options are built from the cached recordings; otherwise
        // the presenter is restored from the bundle.
        return if (bundle?.getParcelableArrayList<Filter>("filters") == null) {
            val dates = lpvrRecordings
                //LPVR filters always show first day of month date options
                .map {
                    // Starts on 20 May, 3 April and 9 May become 1 May, 1 April and 1 May. Sorting
                    // and then the LinkedHashSet give the order 1 April, 1 May, with the duplicate
                    // removed.
                    DateTime(it.startTime).withDayOfMonth(1).withMillisOfDay(0)
                }
                .sortedWith(
                    compareBy<DateTime> {
                        dateTime -> dateTime.millis
                    }
                )
                .toCollection(LinkedHashSet<DateTime>())
            RecordingFilterPresenter(dp,
                filtersListener,
                dates
            )
        } else {
            RecordingFilterPresenter(filtersListener, bundle)
        }
    }

    override fun onCleared2() {
        // With the tabs emptied, the next setFilters call sends a full initialisation again
        // instead of an update.
        getTabs().clear()
    }
}
