/*
 * Declares the three roles of the vod screen. A data source returns lists of Vod as Observables. A
 * view is driven by the presenter through adapter setup, range notifications and a loading flag. A
 * presenter takes filters, page requests and a start call. The paged source methods take a first
 * index and a count alongside the owners, and initAdapter gets a Maybe that the view completes
 * when it detaches.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.tvguide.Filter

import io.reactivex.Maybe
import io.reactivex.Observable

interface VodContract {
    interface VodDataSource {

        fun getVodSeries2(first: Int, count: Int, owners: List<Owner>): Observable<List<Vod>>

        fun getSeriesByCategory(first: Int, count: Int, owners: List<Owner>, genre: String): Observable<List<Vod>>

        fun getSeriesForFeed(feed: Feed): Observable<List<Vod>>

        /**
         * Takes the same paging arguments as the other owner queries, plus a category name that
         * may be null.
         */
        fun getEmptyVods(first: Int, count: Int, owners: List<Owner>, categoryName: String?): Observable<List<Vod>>

        fun getVodForGroup(owners: List<Owner>, category: String, titleFilter: String?): Observable<List<Vod>>


        /**
         * The ad type of the banner header; a null category gets the source's default type.
         */
        fun createAdType(category: String?): AdType
    }

    interface VodView {
        fun initAdapter(movies: MutableList<Vod>, dataProvider: ServiceComponent, type: AdType?, categoryName: String?,
                        ownerType: OwnerType?, hasExtendedView: Boolean, onEnd: Maybe<Boolean>)

        fun notifyItemRangeChanged(position: Int, listSize: Int)

        fun notifyItemRangeInserted(position: Int, listSize: Int)

        fun showLoading(isLoading: Boolean)

        fun onFiltersChange()
    }

    /**
     * VodsView calls start once at construction, loadNextPage from its endless scroll listener and
     * setFilters when its bundle is updated.
     */
    interface VodPresenter {
        fun setFilters(filters: List<Filter>)
        fun loadNextPage()
        fun start()
    }
}
