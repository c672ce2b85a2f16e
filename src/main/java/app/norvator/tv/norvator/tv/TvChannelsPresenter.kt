/*
 * Keeps the live TV channel list in step with favourites and chosen filters. loadData fetches all
 * channels and the favourite titles and stores each as it arrives. applyFilters sorts the full
 * list, filters it into currentChannelsList and tells the view to redraw. reloadChannels and
 * updateFavorites each replace one input and filter again, while refreshProgramsForLocId swaps in
 * one channel with fresh programs.
 */
package app.norvator.tv.norvator.tv

import app.norvator.tv.norvator.abstract_channel_tabs.FilterPresenter
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.tvguide.Filter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.Collections
import java.util.LinkedList

class TvChannelsPresenter(dp: ServiceComponent, private val view: TvContract.TvView, onEnd: Maybe<Boolean>) : LifecycleBoundTask(dp, onEnd), TvContract.TvPresenter {
    private val allChannelsList = mutableListOf<Channel>()
    /**
     * This is the filtered list the view displays; getCurrentChannels hands out this list itself,
     * so later changes show through.
     */
    private val currentChannelsList = mutableListOf<Channel>()
    private val favoritesList = LinkedList<String>()

    private val chosenFilters = mutableListOf<Filter>()

    override fun loadData(): Observable<Unit> {
        val favoritesApi = provider.getProgramApi()
        // Nothing is requested until the returned stream is subscribed; doOnNext stores each list
        // before zip sees it.
        val favorites = favoritesApi.favoriteChannelTitles
                .compose(ObservableTransformer<List<String>, List<String>>{ bindUntilEnd(it) })
                .doOnNext(Consumer<List<String>>{setFavorites(it)})

        val channelsApi = provider.getProgramApi()
        val channels = channelsApi.allChannels
                .compose(ObservableTransformer<List<Channel>, List<Channel>>{ bindUntilEnd(it) })
                .doOnNext(Consumer<List<Channel>>{setAllChannels(it)})

        // zip emits one Unit per pair of channel and favourites lists, so subscribers hear nothing
        // until both sources have delivered.
        val combined = Observable.zip(channels, favorites, ChannelFavoritesCombiner.instance)
        return combined;
    }

    override fun refreshProgramsForLocId(locId: String) {
        for (channel in this.currentChannelsList) {
            // Channels without programs are skipped, and only the first program's locId is
            // compared.
            if (channel.programs.size > 0) {
                val program = channel.programs[0]
                if (program.locId == locId) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val list = LinkedList<Channel>()
                    list.add(channel)
                    // Requests programs for this one channel from the current time; the result
                    // replaces it through updatePrograms.
                    provider.getProgramApi().getChannelsWithPrograms(list, currentTimeMillis, -1, 2)
                            .compose(ObservableTransformer<List<Channel>, List<Channel>>{ bindUntilEnd(it) }).subscribe(FunctionConsumer(this::updatePrograms))
                    // Only the first matching channel is refreshed; with no match no request is
                    // made.
                    return
            }
            }
        }
    }

    override fun applyFilters(filters: List<Filter>?) {
        Collections.sort(allChannelsList, UChannel.getNumberComparator())
        this.currentChannelsList.clear()

        // A null filter list is treated as empty, both for filtering and for what is stored.
        this.currentChannelsList.addAll(FilterPresenter.filterChannels(allChannelsList, filters ?: emptyList(), favoritesList, provider))
        this.view.setOptionalHeaderData(UChannel.getRandomChannelName(this.currentChannelsList))
        // The stored filters are replaced only after filterChannels has read them.
        this.chosenFilters.clear()
        chosenFilters.addAll(filters ?: emptyList())
        this.view.notifyDataChanged()
    }

    override fun updateFavorites(favorites: List<String>) {
        setFavorites(favorites)
        // Favourites feed filterChannels, so the current list is rebuilt after they change.
        applyFilters(chosenFilters)
    }

    override fun getCurrentChannels(): List<Channel> {
        return currentChannelsList
    }

    override fun reloadChannels() {
        val epgApi = provider.getProgramApi()
        epgApi.allChannels.compose(ObservableTransformer<List<Channel>, List<Channel>>{ bindUntilEnd(it) })
                .subscribe(Consumer<List<Channel>>{
                          // Replaces the full list, then filters again with the stored filters.
                          setAllChannels(it);
                    applyFilters(chosenFilters) }
                )
    }

    private fun setAllChannels(list: List<Channel>) {
        this.allChannelsList.clear()
        this.allChannelsList.addAll(list)
    }

    private fun updatePrograms(list: List<Channel>) {
        // The channel is matched on langStationId and replaced at the same index, and only that
        // row is notified; an empty result or no match changes nothing.
        if (!list.isEmpty()) {
            val channel = list[0]
            val findFirst = this.currentChannelsList.find {channel.langStationId == it.langStationId}
            if (findFirst != null) {
                val indexOf = this.currentChannelsList.indexOf(findFirst)
                this.currentChannelsList[indexOf] = channel
                this.view.notifyItemChanged(indexOf)
            }
        }
    }

    private fun setFavorites(list: List<String>) {
        favoritesList.clear()
        favoritesList.addAll(list)
    }

    // Only waits for both sources; their values are ignored
    private class ChannelFavoritesCombiner<T1, T2, R> : BiFunction<List<Channel>, List<String>, Unit> {
        companion object {
            val instance = ChannelFavoritesCombiner<List<Channel>, List<String>, Unit>()
        }

        override fun apply(channels: List<Channel>, favorites: List<String>) {
        }
    }
}
