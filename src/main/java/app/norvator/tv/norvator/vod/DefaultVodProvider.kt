/*
 * Serves VOD lists by forwarding each request to the VOD API from the service component, turning
 * owner lists into ids with getIds where the API takes ids. A feed chooses between a genre query
 * and a feed-name query. getEmptyVods chooses between a genre-paged query and a plain range query,
 * depending on whether optional data is present.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils.getIds
import app.norvator.tv.norvator.ds.models.vod.Vod
import io.reactivex.Observable

class DefaultVodProvider(private val dp: ServiceComponent) : VodContract.VodDataSource {

    override fun getSeriesForFeed(feed: Feed): Observable<List<Vod>> {
        val id = feed.id
        // A non-empty feed id is used as the genre and queried with the flag true; an empty id
        // falls back to querying by the feed's name.
        return if (id.isNotEmpty()) {
            dp.getVodApi().getVodsByGenre(feed.ownersInThisFeed, id, true)
        } else {
            dp.getVodApi().getVodsByFeed(feed.ownersInThisFeed, feed.name)
        }
    }

    override fun getVodSeries2(startIndex: Int, endIndex: Int, owners: List<Owner>): Observable<List<Vod>> {
        return dp.getVodApi().getVodsByRange(getIds(owners), startIndex, endIndex)
    }

    override fun getSeriesByCategory(
        startIndex: Int,
        endIndex: Int,
        owners: List<Owner>,
        genre: String,
    ): Observable<List<Vod>> {
        return dp.getVodApi().getVodsByGenrePaged(getIds(owners), genre, startIndex, endIndex, false)
    }

    override fun getEmptyVods(startIndex: Int, endIndex: Int, owners: List<Owner>, optionalData: String?): Observable<List<Vod>> {
        // A non-null optionalData is passed on as the genre, so a key like "top_movies" pages that
        // category; null pages the owners' whole range instead.
        return optionalData?.let {
            getSeriesByCategory(startIndex, endIndex, owners, optionalData)
        } ?: getVodSeries2(startIndex, endIndex, owners)
    }

    override fun createAdType(adType: String?): AdType {
        // A null type falls back to the "movies" ad type.
        return adType?.let { type ->
            AdType(type)
        } ?: AdType("movies")
    }

    override fun getVodForGroup(owners: List<Owner>, categoryName: String, genre: String?): Observable<List<Vod>> {
        return dp.getVodApi().getVodsByGroup(getIds(owners), categoryName, false, genre)
    }
}
