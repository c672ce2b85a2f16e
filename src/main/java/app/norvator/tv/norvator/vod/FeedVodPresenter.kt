/*
 * Lists the VODs of one feed in a single load. fetchOwners sets an empty owner list at once, which
 * makes the base presenter build the adapter and call loadVods for the feed's series. Each batch
 * is appended to the shared movies list and followed by a rental refresh. Filters and paging do
 * nothing here.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.tvguide.Filter
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.Locale

class FeedVodPresenter(
    private val feed: Feed,
    dp: ServiceComponent,
    view: VodsView,
    vodProvider: VodContract.VodDataSource,
    shouldUseExtendedView: Boolean,
    onEnd: Maybe<Boolean>
) : VodListPresenter(dp, view, vodProvider, null, shouldUseExtendedView, onEnd) {

    override fun getAdType(): AdType {
        return vodProvider.createAdType(null)
    }

    override fun getCategoryKey(): String {
        // Uses the default locale, so a feed named "Top Movies" gives "top_movies"; the key is
        // never null, so the base presenter always asks for an ad type.
        return feed.name.lowercase(Locale.getDefault()).replace(" ", "_")
    }

    override fun loadVods(): Observable<List<Vod>> {
        return vodProvider.getSeriesForFeed(feed)
    }

    override fun fetchOwners() {
        setOwners(emptyList())
    }

    override fun showVods(vods: List<Vod>) {
        movies.addAll(vods)
        view.notifyItemRangeInserted(0, vods.size)
        view.showLoading(false)
        refreshRentals()
    }

    override fun setFilters(items: List<Filter>) {
    }

    override fun loadNextPage() {
    }
}
