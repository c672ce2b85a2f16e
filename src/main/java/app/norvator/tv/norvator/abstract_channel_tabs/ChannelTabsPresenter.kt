/*
 * Builds one tab per channel for either the replay view or the TV-guide view, and keeps each tab's
 * favourite flag current. A channel to reselect is restored from saved state or arguments at
 * construction, and the shared tab list is handed to the tabs view. showFilters zips all channels
 * with the favourite titles, filters them, rebuilds the tabs in place and then reapplies the saved
 * page state. mChannelsList and mList are filled in the same order, so a tab index is also a
 * channel index, and saveState relies on that. Changes to favourites either rerun the whole
 * filtering or only update each tab's isFav flag.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.replay.tabs.ReplayProgramsTabView
import app.norvator.tv.norvator.tabs.TabStateManager
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.tabs.TvProgramsTabView
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList

/**
 * shared channel tabs (replay and tvGuide)
 *
 */

class ChannelTabsPresenter(dp: ServiceComponent, private val view: ChannelTabsContract.View,
                           savedState: Bundle?, arguments: Bundle?,
                           onEnd: Maybe<Boolean>,
                           private val type: ChannelTabsContract.TabType) : LifecycleBoundTask(dp, onEnd), ChannelTabsContract.Presenter {

    /**
     * Channel whose tab should be selected after the next rebuild; populateTabs clears it once
     * used.
     */
    private var mChannel: Channel? = null

    private val tabViewPageStateManager = TabStateManager()

    /**
     * Set once filtering has run. onFavouritesChanged resets it so that showFilters reloads even
     * when the filters are unchanged.
     */
    private var filtered = false


    private val mFavouriteList = LinkedList<String>()
    private val mChannelsList = ArrayList<Channel>()
    /**
     * The list handed to setItems in init, which later rebuilds clear and refill in place rather
     * than replace.
     */
    private val mList = ArrayList<TabsView.TabItem>()

    private val chosenFilters = ArrayList<Filter>()


    init {
        restoreChannel(savedState, arguments)
        view.tabsView.setItems(mList, true)
        tabViewPageStateManager.restoreState(savedState, false)

    }

    private fun restoreChannel(savedState: Bundle?, arguments: Bundle?) {

        var bundle = arguments

        // A saved "channel" takes precedence over the one in the arguments.
        if (savedState != null && savedState.containsKey("channel")) {
            bundle = savedState
        }

        if (bundle != null && bundle.containsKey("channel")) {
            val channel = bundle.getParcelable<Channel>("channel")
            if (channel != null) {
                mChannel = channel
            }
            // The key is removed so that the same channel is not picked up again from this bundle.
            bundle.remove("channel")
        }
    }

    override fun showFilters(filters: List<Filter>?) {

        //skip reloading when the filters didn't change since the last filtering
        if (chosenFilters != filters || !filtered) {
            if (filters != null) {
                chosenFilters.clear()
                chosenFilters.addAll(filters)
            }

            // Must run before the rebuild, while mChannelsList still matches the current tab
            // positions.
            resolveCurrentChannel()

            Observable.zip(provider.programApi.allChannels, provider.programApi.favoriteChannelTitles
            ) { lChannels, fav -> onChannelsAndFavourites(lChannels, fav) }.
                    compose { bindUntilEnd(it) }.
                    subscribe()
        }
    }

    private fun onChannelsAndFavourites(channelsResults: List<Channel>, favoritesResults: List<String>) {

        mFavouriteList.clear()
        mFavouriteList.addAll(favoritesResults)

        val curDate = computeTodayStartMillis()

        mChannelsList.clear()
        val (lChannels, modifiedNewTime) = filterChannels(chosenFilters, channelsResults, curDate)

        mChannelsList.addAll(lChannels)

        mList.clear()


        //iterate thru channels
        populateTabs(chosenFilters, modifiedNewTime)

        tabViewPageStateManager.applyState(view.tabsView, mList)

        // isFav was just set from the same favourites list, so this sends no bundle updates and
        // only refreshes the view.
        refreshFavouriteStates()
    }

    private fun filterChannels(filters: List<Filter>?, channels: List<Channel>,
                               currDate: Long): Pair<List<Channel>, Long> {
        var lChannels = channels
        var newTime = currDate
        // For replay, only replayable channels are kept; when a user is logged in, they must also
        // be playable by that user.
        if (type == ChannelTabsContract.TabType.REPLAY) {
            val tempList = ArrayList<Channel>()
            for (channel in channels) {
                //add only replayable channels
                if (UChannel.isReplayable(channel, provider) && if (provider.loginGate.isLoggedIn) channel.canUserPlayIt else true)
                    tempList.add(channel)
            }
            lChannels = tempList
        }

        if (filters != null) {
            //check if days date filter and modify the current date based on it
            if (filters.any { it: Filter -> it.type == Filter.FilterType.DAYS_DATE }) {
                newTime = getDaysDateFilterValue(filters)
            }
            // Runs after mFavouriteList has been refilled, so favourite-based filtering sees the
            // fresh titles.
            lChannels = FilterPresenter.filterChannels(lChannels, filters, mFavouriteList, provider)
        }
        filtered = true
        return Pair(lChannels, newTime)
    }

    private fun resolveCurrentChannel() {
        // Position 0 is skipped, because if no channel matches, populateTabs lands on page 0
        // anyway.
        if (mChannel == null && !mChannelsList.isEmpty() && view.tabsView.currentPosition != 0) {
            mChannel = mChannelsList[view.tabsView.currentPosition]
        }
    }

    private fun computeTodayStartMillis(): Long {
        //today start
        val now = Calendar.getInstance()
        // Truncates the current time to local midnight.
        now[Calendar.HOUR_OF_DAY] = 0
        now[Calendar.MINUTE] = 0
        now[Calendar.SECOND] = 0
        now[Calendar.MILLISECOND] = 0
        return now.timeInMillis
    }

    private fun getDaysDateFilterValue(filters: List<Filter>): Long {
        val date = filters.firstOrNull { it: Filter -> it.type == Filter.FilterType.DAYS_DATE }
        return date?.date ?: -1
    }


    /**
     * One tab per channel, in the same order as mChannelsList, so tab indexes match list indexes.
     * If no tab matches mChannel on both langStationId and title (on langStationId alone for a
     * channel without a title, such as a deep link's placeholder), page 0 is selected.
     */
    fun populateTabs(filters: List<Filter>?, modifiedNewTime: Long) {
        // Example: if mChannel has langStationId 7 and an empty title, the index of a channel with
        // id 7 becomes the page. Because the loop never breaks, the last match wins if several
        // channels match.
        var currentMainPosition = 0
        var i = 0
        for (channels in mChannelsList) {
            val bundle = Bundle()
            bundle.putParcelable("channel", channels)
            bundle.putBoolean("isFav", mFavouriteList.contains(channels.title))
            bundle.putSerializable("current_date_filter", modifiedNewTime)
            mList.add(createTabItem(channels.title, bundle))

            if (channels.langStationId == mChannel?.langStationId && (channels.title == mChannel?.title || mChannel?.title?.isEmpty() == true)) {
                currentMainPosition = i
            }
            // From onChannelsAndFavourites this receives chosenFilters, which is never null, so
            // every tab is sent an update with refresh=true.
            notifyTabInserted(filters, bundle, i)
            i++
        }
        // Clearing it makes the next rebuild fall back to resolveCurrentChannel.
        mChannel = null
        view.tabsView.refresh()

        tabViewPageStateManager.setCurrentPage(currentMainPosition)
    }

    private fun createTabItem(s: String, bundle: Bundle): TabsView.TabItem {
        return when (type) {
            ChannelTabsContract.TabType.REPLAY -> TabsView.TabItem(s, ReplayProgramsTabView::class.java, bundle)
            ChannelTabsContract.TabType.TVGUIDE -> TabsView.TabItem(s, TvProgramsTabView::class.java, bundle)
        }
    }

    private fun notifyTabInserted(filters: List<Filter>?, bundle: Bundle, i: Int) {
        if (filters != null) {
            bundle.putBoolean("refresh", true)
            view.tabsView.sendBundleUpdate(bundle, i)
        }
    }

    fun onFavouritesChanged(favorites: List<String>) {
        mFavouriteList.clear()
        mFavouriteList.addAll(favorites)
        val favouriteEnabled = chosenFilters.find { p: Filter -> p.type == Filter.FilterType.FAVOURITES && p.isChoosen }

        //refresh the fragment when Favorite filter is enabled
        if (favouriteEnabled != null) {
            filtered = false
            // A copy is passed because showFilters clears chosenFilters before adding the given
            // list, which would empty the list if it were passed itself.
            showFilters(ArrayList(chosenFilters))
        } else {
            refreshFavouriteStates()
        }
    }

    /**
     * Compares each tab's title with the favourites and sends a bundle update only to tabs whose
     * isFav flag changed.
     */
    private fun refreshFavouriteStates() {
        var i = 0
        for (tabItem in mList) {
            val bundle = tabItem.arguments
            val newFavStatus = mFavouriteList.contains(tabItem.title)
            val prevFav = bundle.getBoolean("isFav")
            if (newFavStatus != prevFav) {
                bundle.putBoolean("isFav", newFavStatus)
                view.tabsView.sendBundleUpdate(bundle, i)
            }
            i++
        }
        view.tabsView.refresh()
    }

    /**
     * Saves the channel at the current tab position under "channel", which restoreChannel prefers
     * on recreation. Nothing is saved before any channels have loaded.
     */
    override fun saveState(outState: Bundle): Bundle {
        if (!mChannelsList.isEmpty()) {
            tabViewPageStateManager.saveState(outState, view.tabsView)
            val currentPosition = view.tabsView.currentPosition
            //save current channel
            if (currentPosition >= 0 && !mChannelsList.isEmpty()) {
                outState.putParcelable("channel", mChannelsList[currentPosition])
            }
        }
        return outState
    }

    /**
     * reloads the favourite channel names and applies them to the tabs
     */
    override fun clearFilters() {
        provider.programApi.favoriteChannelTitles.compose { bindUntilEnd(it) }
                .subscribe { list -> onFavouritesChanged(list) }
    }
}
