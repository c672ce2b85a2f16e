/*
 * Defines the two sides of the live TV channel screen: the presenter that loads, filters and
 * refreshes channels, and the view it tells to redraw all rows, one row or the header.
 */
package app.norvator.tv.norvator.tv

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.tvguide.Filter
import io.reactivex.Observable

interface TvContract {

    interface TvPresenter {
        fun loadData(): Observable<Unit>

        fun refreshProgramsForLocId(locId: String)

        fun applyFilters(filters: List<Filter>?)

        fun reloadChannels()

        fun updateFavorites(favorites: List<String>)

        fun getCurrentChannels(): List<Channel>
    }

    interface TvView {
        fun notifyItemChanged(index: Int)

        fun notifyDataChanged()

        fun setOptionalHeaderData(channelName: String?)
    }

}
