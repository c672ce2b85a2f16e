/*
 * Base presenter for VOD lists, bound to a lifecycle through onEnd. start shows loading and calls
 * fetchOwners, and the subclass must answer with setOwners. setOwners stores the owners, derives a
 * category key and ad type, and builds the view's adapter over the shared movies list. It then
 * subscribes to loadVods and hands each result to showVods. refreshRentals later marks rented
 * movies as watchable in that same list.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.vod.Rented
import app.norvator.tv.norvator.ds.models.vod.Vod
import io.reactivex.Maybe
import io.reactivex.Observable

abstract class VodListPresenter(
    dp: ServiceComponent,
    val view: VodContract.VodView,
    val vodProvider: VodContract.VodDataSource,
    val ownerType: OwnerType?,
    private val shouldUseExtendedView: Boolean,
    onEnd: Maybe<Boolean>,
) : LifecycleBoundTask(dp, onEnd), VodContract.VodPresenter {

    val ownersPresenter = OwnerLoader(provider, ownerType, onEnd)
    val owners = mutableListOf<Owner>()
    val movies = arrayListOf<Vod>()

    private var optionalData: String? = null
    private var adType: AdType? = null

    override fun start() {
        view.showLoading(true)
        fetchOwners()
    }

    fun setOwners(results: List<Owner>) {
        owners.clear()
        owners.addAll(results)

        // The ad type is only requested for a non-null category key; a null key leaves adType null
        // for the adapter.
        optionalData = getCategoryKey()
        optionalData?.let {
            adType = getAdType()
        }

        view.initAdapter(movies, provider, adType, optionalData, ownerType, shouldUseExtendedView, onEnd).also {
            // The load runs through bindUntilEnd, tying it to this task's lifecycle.
            loadVods().compose(this::bindUntilEnd).subscribe {
                showVods(it)
            }
        }
    }

    abstract fun fetchOwners()

    abstract fun getAdType(): AdType

    abstract fun getCategoryKey(): String?

    abstract fun loadVods(): Observable<List<Vod>>

    abstract fun showVods(vods: List<Vod>)

    // Loads the rentals of the listed movies and marks the rented ones.
    fun refreshRentals() {
        provider.getVodApi().getRentals(this.movies)
            .compose { bindUntilEnd(it) }
            .map { markRentedVods(it) }
            .subscribe({ }, { })
    }

    // Makes every listed movie that was rented watchable until its rental expires.
    private fun markRentedVods(deprecatedRents: List<Rented>) {
        for (i in deprecatedRents.indices) {
            val rent = deprecatedRents[i]
            val rentedVodId = rent.vod.id
            // Each movie matching the rented id is updated and its single adapter row refreshed,
            // so duplicate entries are all marked.
            this.movies.forEachIndexed { j, vod ->
                if (rentedVodId == vod.id) {
                    vod.availableTill = rent.expiration
                    vod.canWatch = true
                    view.notifyItemRangeChanged(j, 1)
                }
            }
        }
    }
}
