/*
 * Maps each data source call onto a single vodApi request, turning owner lists into ids with
 * OwnerUtils.getIds.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.vod.Vod

import io.reactivex.Observable

/**
 * Data source that fetches series from the vod api
 */
class VodRemoteDataSource(private val dataProvider: ServiceComponent) : VodContract.VodDataSource {
    /**
     * Emits no items and completes at once.
     */
    override fun getEmptyVods(first: Int, count: Int, owners: List<Owner>, categoryName: String?): Observable<List<Vod>> {
        return Observable.empty()
    }

    /**
     * first and count are not sent on; the request carries the genre, the owner ids and false.
     */
    override fun getSeriesByCategory(first: Int, count: Int, owners: List<Owner>, genre: String): Observable<List<Vod>> {
        return dataProvider.vodApi.getVodsByCategory(genre, OwnerUtils.getIds(owners), false)
    }
    /**
     * Uses the feed's id as the category and the feed's own owner list, with true where the
     * category query passes false.
     */
    override fun getSeriesForFeed(feed: Feed) = dataProvider.vodApi.getVodsByCategory(feed.id, feed.ownersInThisFeed, true)


    /**
     * Passes true and the nullable genre after the owner ids and category name.
     */
    override fun getVodForGroup(owners: List<Owner>, categoryName: String, genre: String?): Observable<List<Vod>> {
        return dataProvider.vodApi.getVodsByGroup(OwnerUtils.getIds(owners), categoryName, true, genre)
    }



    /**
     * Fetches by owner ids alone; first and count are not sent on.
     */
    override fun getVodSeries2(first: Int, count: Int, owners: List<Owner>): Observable<List<Vod>> = dataProvider.vodApi.getVodsByOwner(OwnerUtils.getIds(owners))

    /**
     * For example, null gives AdType("series") and "drama" gives AdType("drama").
     */
    override fun createAdType(categoryName: String?): AdType {
        return if (categoryName == null) AdType("series") else AdType(categoryName)
    }
}
