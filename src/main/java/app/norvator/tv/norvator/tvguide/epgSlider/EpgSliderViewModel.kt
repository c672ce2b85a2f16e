/*
 * Holds the channels, recordings, reminders and favourites behind the EPG slider and exposes them
 * through LiveData. loadChannels chains the network calls in a fixed order, builds allChannels,
 * then posts a filtered copy to channelsData. setFilters reposts that copy when the filters
 * change. The smaller load methods refresh one source each and signal refreshList so the view
 * redraws. Recording reloads also clear haveRecordingMap so EpgSliderDataSourceImpl recomputes
 * recorded types.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import app.norvator.tv.norvator.abstract_channel_tabs.FilterPresenter
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.RxViewModel
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.reminder.Reminder
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.RecordingController
import app.norvator.tv.norvator.pvr.SingleLiveEvent
import app.norvator.tv.norvator.tvguide.Filter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class EpgSliderViewModel : RxViewModel() {
    /**
     * Unfiltered list, rebuilt only by buildChannels; channelsData carries the filtered subset.
     */
    val allChannels = ArrayList<EpgSliderChannel>()
    private val chosenFilters = ArrayList<Filter>()
    /**
     * Keyed by program locId and filled lazily by EpgSliderDataSourceImpl.
     */
    val haveRecordingMap = mutableMapOf<String, Int>()
    /**
     * Null until the first recordings load; only storeRecordings writes it.
     */
    var recordingsList: List<Recording>? = null
        private set
    /**
     * Written only when the series feature is on, so otherwise it stays null.
     */
    var seriesRecordingsList: List<SeriesRecording>? = null
        private set
    lateinit var dp: ServiceComponent
    var lpvrManager: RecordingController? = null
    var lpvrRecordingsList: List<LpvrRecording>? = null
    var allRecordingsSettings: AllRecordingsSettings? = null
    /**
     * One-shot signal telling the view to redraw rows without a new channel list.
     */
    val refreshList = SingleLiveEvent<Unit>()
    val channelsData = MutableLiveData<Resource<List<EpgSliderChannel>>>()
    var reminders: List<Reminder>? = null

    fun setFilters(filters: List<Filter>) {
        // List equality is element by element and in order, so the same filters in another order
        // still count as a change and repost.
        if (chosenFilters != filters) {
            chosenFilters.clear()
            chosenFilters.addAll(filters)

            postChannels()
        }
    }

    private fun filterChannels(): List<EpgSliderChannel> {
        val result = ArrayList<EpgSliderChannel>()
        allChannels.forEach { item ->
            var isAddable = true
            // A channel is kept only if it matches every chosen filter. With filters [A, B], a
            // channel matching A but not B is dropped. With no filters, every channel passes.
            chosenFilters.forEach { filter ->
                val channel = item.channel

                // Before favourites arrive, filters see an empty favourites list.
                val favoriteChannels = favoriteChannels ?: emptyList<String>()
                // matchesFilter comes before the && so it is still called for the remaining
                // filters after one fails.
                isAddable = FilterPresenter.matchesFilter(filter, channel, favoriteChannels, dp) && isAddable
            }

            if (isAddable) result.add(item)
        }
        return result
    }

    private fun postChannels() {
        val filteredChannels = filterChannels()

        // postValue lets this run from the Rx callback thread.
        if (filteredChannels.isEmpty()) {
            channelsData.postValue(Resource(ViewState.EMPTY, filteredChannels))
        } else {
            channelsData.postValue(Resource(ViewState.POPULATED, filteredChannels))
        }
    }

    fun loadChannels() {
        // Skips the reload while loading or once populated, so a repeat call does nothing. The
        // EMPTY state set on error allows another attempt.
        if (channelsData.value?.state != ViewState.LOADING &&
                channelsData.value?.state != ViewState.POPULATED) {
            // setValue must be called on the main thread, so loadChannels must be too.
            channelsData.setValue(Resource(ViewState.LOADING))
            // Channels and reminders first, then recordings, recording settings and favourites
            Observable.zip(
                    dp.getProgramApi()
                            .allChannels,
                    dp.getProgramApi()
                            .reminders,
                    BiFunction { t1: List<Channel>, t2: List<Reminder> ->
                        buildChannels(t1)
                        // zip pairs the first channels emission with the first reminders emission.
                        // The chain continues only after both have arrived.
                        reminders = t2
                    })
                    .flatMap(Function { _: Unit -> if (!PvrFilters.isNpvrEnabled(dp)) Observable.just(RecordingsContainer()) else dp.getRecordingApi().recordings })
                    .flatMap(Function { recordingsContainer: RecordingsContainer ->
                        storeRecordings(recordingsContainer)
                        // When nPVR is off and the flavour lacks recording settings, an empty
                        // settings object is used instead of a network call.
                        if (!PvrFilters.isNpvrEnabled(dp) && !dp.flavorConstants.supportsRecordingSettings())
                            Observable.just(AllRecordingsSettings())
                        else
                            dp.getRecordingApi().recordingSettings
                    })
                    .flatMap(Function { settings: AllRecordingsSettings ->
                        allRecordingsSettings = settings
                        // Favourite titles are fetched last; each of their emissions reaches
                        // onNext and reposts the filtered list.
                        dp.getProgramApi().favoriteChannelTitles
                    })
                    .compose(ObservableTransformer<List<String>, List<String>> { bindUntilCleared(it) })
                    .subscribeBy(onError = { it.printStackTrace(); channelsData.postValue(Resource(ViewState.EMPTY)) },
                            onNext = {
                                favoriteChannels = it
                                postChannels()
                                if (PvrFilters.isLpvrEnabled(dp))
                                    loadLpvrRecordings()
                            }
                    )
        }
    }

    /**
     * Read by filterChannels; null until the favourites load.
     */
    private var favoriteChannels: List<String>? = null

    /**
     * Replaces the whole list, so a reload does not duplicate channels.
     */
    private fun buildChannels(channels: List<Channel>) {
        allChannels.clear()
        allChannels.addAll(channels.map {
            EpgSliderChannel(it, false)
        })
    }

    private fun storeRecordings(recordingsContainer: RecordingsContainer) {
        recordingsList = recordingsContainer.recordings
        // Series are kept only with the series feature on; otherwise the previous value is left in
        // place.
        if (dp.flavorConstants.isFeatureNpvrSeries) {
            seriesRecordingsList = recordingsContainer.series
        }
    }

    /**
     * Replaces reminders used by hasReminder and asks the view to redraw.
     */
    fun loadReminders() {
        dp.getProgramApi().reminders
                .compose(ObservableTransformer<List<Reminder>, List<Reminder>> { bindUntilCleared(it) })
                .subscribeBy(onError = { it.printStackTrace() }) {
                    reminders = it
                    refreshList.postValue(Unit)
                }
    }

    /**
     * Local PVR takes precedence over nPVR; when neither is enabled nothing is loaded.
     */
    fun loadRecordings() {
        if (PvrFilters.isLpvrEnabled(dp)) {
            loadLpvrRecordings()
        } else if (PvrFilters.isNpvrEnabled(dp)) {
            dp.getRecordingApi().recordings
                    .compose(ObservableTransformer<RecordingsContainer, RecordingsContainer> { bindUntilCleared(it) })
                    .subscribeBy(onError = { it.printStackTrace() }) { recordingsContainer ->
                        storeRecordings(recordingsContainer)
                        // Cached recorded types are dropped so they are recomputed from the new
                        // lists.
                        haveRecordingMap.clear()
                        refreshList.postValue(Unit)
                    }
        }
    }

    /**
     * Returns null without loading when lpvrManager is not set.
     */
    private fun loadLpvrRecordings(): Disposable? {
        return lpvrManager?.fetchAllRecordings()
                ?.compose(ObservableTransformer<List<LpvrRecording>, List<LpvrRecording>> { bindUntilCleared(it) })
                ?.subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = {
                            lpvrRecordingsList = it
                            haveRecordingMap.clear()
                            refreshList.postValue(Unit)
                        }
                )
    }

    var scrollPosition: Int = -1
    val filterBundle = Bundle()

    /**
     * Updates favourites and signals a redraw, but channelsData is not refiltered here;
     * postChannels has to run again before the new favourites affect which channels are shown.
     */
    fun loadFavoriteChannels() {
        dp.getProgramApi().favoriteChannelTitles
                .compose(ObservableTransformer<List<String>, List<String>> { bindUntilCleared(it) })
                .subscribeBy(onError = { it.printStackTrace() }) {
                    favoriteChannels = it
                    refreshList.postValue(Unit)
                }
    }
}
