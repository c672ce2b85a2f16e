/*
 * Contract for a channel tab screen: the presenter shows, clears and saves filter state, and the
 * view exposes its TabsView.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import android.os.Bundle
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.tvguide.Filter

interface ChannelTabsContract {
    enum class TabType {
        REPLAY,
        TVGUIDE
    }

    interface Presenter {
        fun showFilters(filters: List<Filter>?)
        fun saveState(savedState: Bundle): Bundle
        fun clearFilters()
    }

    interface View {
        val tabsView: TabsView
    }

    companion object
}
