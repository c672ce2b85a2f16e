/*
 * Drives a channel-picking screen. onSaveClicked loads the pick-mix offer and all channels
 * together; once both arrive, onChannelsLoaded keeps one channel per station, splits them into
 * available and already-picked lists, and pushes their titles to the view. Later taps toggle
 * channels in pickedChannels up to the offer's maxPicks. onStart and onStop then decide whether to
 * ask for a PIN, close the screen or report how many picks are left. Every handler shares the
 * lateinit offer, availableChannels and pickedChannels, so onChannelsLoaded or restoreState must
 * set them before any tap or lifecycle call.
 */
package app.norvator.tv.norvator.pick_mix

import android.os.Bundle

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.config.FlavorConstants
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import app.norvator.tv.norvator.ds.models.channel.UChannel

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer

class PickMixPresenter(
    dp: ServiceComponent,
    onEnd: Maybe<Boolean>,
    val view: PickMixContract.PickMixView,
    private val flavorConstants: FlavorConstants
) : LifecycleBoundTask(dp, onEnd), PickMixContract.Presenter {
    override fun onSaveClicked() {
        view.setLoading(true)
        val pickMixService = provider.getPickMixService()
        val programService = provider.getProgramApi()
        // doOnSuccess stores and shows the offer before zip combines it, so offer is already set
        // when onChannelsLoaded runs.
        val offerSingle = pickMixService.pickMixOffers
            .flatMap(OfferFetcher(pickMixService))
            .doOnSuccess(Consumer<PickMixOffer> {
                offer = it
                view.showItemCount(it.maxPicks)
                showOfferPickReason()
            }).toObservable()

        val channelsSingle = programService.allChannels

        // zip waits for both sources, and ChannelsSelector drops the offer, so only the channel
        // list reaches onChannelsLoaded; on error only the loading indicator is cleared.
        Observable.zip<PickMixOffer, List<Channel>, List<Channel>>(
            offerSingle,
            channelsSingle,
            ChannelsSelector
        )
            .compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilEnd(it) })
            .subscribe({
                onChannelsLoaded(it)
            }, {
                view.setLoading(false)
            })
    }

    private fun showOfferPickReason() {
        // Timings are shown only when picking is blocked and the reason holds at least two values.
        // Data [a, b, c] with strategy 1 gives showTimings(a, b, c); any other strategy or size
        // passes -1 as the third argument.
        if (!offer.canPick) {
            val reason = offer.canPickReason
            if (reason != null && reason.data.size >= 2) {
                view.showTimings(
                    reason.data[0].toLong(),
                    reason.data[1].toLong(),
                    if (reason.strategy == 1 && reason.data.size == 3) reason.data[2].toLong() else -1L
                )
            }
        }
    }

    lateinit var offer: PickMixOffer
    private lateinit var availableChannels: List<Channel>
    lateinit var pickedChannels: MutableList<Channel>
    /**
     * Holds the picked channels that have an upcoming recording, for onStart to compare against;
     * it stays empty when the PVR feature is off.
     */
    var recordingsChannels: List<Channel> = emptyList()

    fun onChannelsLoaded(channels: List<Channel>) {
        // Keeps the first channel seen for each station id, so station ids 7, 7, 9 leave the first
        // 7 and the 9. The available and picked lists then keep only stations the offer names.
        val distinctChannels = ArrayList<Channel>()
        hashSetOf<Int>().apply {
            channels.forEach { channel ->
                val stationId = stationIdOf(channel)
                if (add(stationId)) {
                    distinctChannels.add(channel)
                }
            }
        } //we need only unique stations
        availableChannels = distinctChannels
            .filter { stationIdOf(it) in offer.availableStations }

        pickedChannels = availableChannels
            .filter {
                stationIdOf(it) in offer.pickedStations
            }.toMutableList()


        // Recordings load asynchronously, so recordingsChannels may still be empty when the titles
        // are pushed below.
        if (flavorConstants.isFeaturePvr) {
            provider.getSystemInfo().apply {
                if (isTablet) loadLpvrRecordings() else loadNpvrRecordings()
            }
        }
        pushChannelTitles()
        view.setLoading(false)
    }

    fun loadNpvrRecordings() {
        bindUntilEnd(provider.getRecordingApi()
            .recordings)
            .subscribe({
                // Only recordings starting after now count, and their langStationId values select
                // which picked channels have upcoming recordings.
                recordingsChannels = it.recordings
                    .filter {
                        val currentTime = System.currentTimeMillis()
                        it.startTime > currentTime
                    }.groupBy {
                        it.langStationId
                    }.keys.let {
                        pickedChannels.filter { channel ->
                            channel.langStationId in it
                        }
                    }
            }, {})
    }

    private fun loadLpvrRecordings() {
        provider.getLpvrApi()
            .getLpvrRecordings(0, 0, UChannel.getChannelIds(pickedChannels))
            .subscribe({
                // Here recordings are matched to picked channels by title rather than by station.
                recordingsChannels = it.recordings
                    .filter {
                        val currentTime = System.currentTimeMillis()
                        it.startTime > currentTime
                    }.groupBy {
                        it.title
                    }.keys.let {
                        pickedChannels.filter { channel ->
                            channel.title in it
                        }
                    }
            }, {})
    }

    private fun pushChannelTitles() {
        view.showChannels(availableChannels.map { it.title })
        view.showPicked(pickedChannels.map { it.title })
    }

    /**
     * Acts as a toggle. A picked channel is removed through onPickClick; otherwise it is added,
     * unless pickedChannels already holds maxPicks, in which case the view is cleared. The message
     * receives the count from before the add.
     */
    override fun onChannelRemoved(channelName: String) {
        if (!offer.canPick) return
        val picked = pickedChannels.firstOrNull { it.title == channelName }
        if (picked != null) { // picked already, remove
            onPickClick(channelName)
            return
        }

        val size = pickedChannels.size
        if (size >= offer.maxPicks) {
            // can't pick more
            view.clearChannels(); return
        }
        view.showChannelMessage(pickedChannels.size, channelName)
        val channel = availableChannels.firstOrNull { it.title == channelName }!!
        pickedChannels.add(channel)
    }

    override fun onPickClick(channelName: String) {
        if (!offer.canPick) {
            return
        }
        // Both positions are passed to showRange, and setBlocked(false) is called only once the
        // last pick is removed.
        val currentIndex = pickedChannels.indexOfFirst { it.title == channelName }
        val totalIndex = availableChannels.indexOfFirst { it.title == channelName }
        if (currentIndex < 0 || totalIndex < 0) {
            // nothing to do
            return
        }
        pickedChannels.removeAt(currentIndex)
        view.showRange(currentIndex, totalIndex)
        if (pickedChannels.size == 0) {
            view.setBlocked(false)
        }
    }

    override fun isPicked(channelName: String): Boolean {
        return pickedChannels.any { it.title == channelName }
    }

    override fun onStart() {
        // If any picked channel with an upcoming recording has been unpicked, the PIN prompt is
        // shown instead of finishing.
        if (pickedChannels.containsAll(recordingsChannels)) {
            onStop()
        } else {
            view.showPinPrompt()
        }
    }

    override fun onStop() {
        val size = pickedChannels.size
        val maxPick = offer.maxPicks
        // The screen closes only when exactly maxPicks channels are picked; with maxPicks 5 and 3
        // picked, showSelection(3, 2) is called.
        if (size == maxPick) {
            view.closeScreen()
        } else {
            view.showSelection(size, maxPick - size)
        }
    }

    /**
     * Keys written here must match the ones read in restoreState.
     */
    override fun saveState(outState: Bundle) {
        // The lists are copied into ArrayLists because putParcelableArrayList takes that type.
        val arrayPicked = ArrayList<Channel>()
        arrayPicked.addAll(pickedChannels)
        outState.putParcelableArrayList(PickMixContract.PICKED_KEY, arrayPicked)
        val arrayAvailable = ArrayList<Channel>()
        arrayAvailable.addAll(availableChannels)
        outState.putParcelableArrayList(PickMixContract.AVAIABLE_KEY, arrayAvailable)
        outState.putParcelable(
            PickMixContract.OFFER_KEY,
            offer
        )
    }

    override fun restoreState(outState: Bundle?) {
        // Reads back the three values saveState wrote and repeats the view updates of the normal
        // load without fetching again; recordingsChannels is not restored.
        offer =
            outState!!.getParcelable(PickMixContract.OFFER_KEY)
        view.showItemCount(offer.maxPicks)

        pickedChannels = outState.getParcelableArrayList<Channel>(PickMixContract.PICKED_KEY)
        availableChannels =
            outState.getParcelableArrayList<Channel>(PickMixContract.AVAIABLE_KEY)

        pushChannelTitles()

        showOfferPickReason()
    }

    /**
     * Station identity comes from langStationId through UChannel, and both the dedupe and the
     * offer matching depend on it.
     */
    private fun stationIdOf(channel: Channel): Int {
        return UChannel.stationIdFromLangStationId(channel.langStationId)
    }

}
