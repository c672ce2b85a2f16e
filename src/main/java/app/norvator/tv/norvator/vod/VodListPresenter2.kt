/*
 * Presents a paged list of VODs for one owner or an owner type, narrowed by the user's filters.
 * Data comes from one of three vodProvider calls, picked by whether a category name was given and
 * whether a category filter is set. Paging uses a window [currentStartIndex, currentEndIndex) that
 * grows by LOAD_STEP. loadNextPage moves the window and appends the next page. setFilters resets
 * the window, clears movies and reloads from the start. showVods appends results and reports the
 * changed range from currentStartIndex.
 */
package app.norvator.tv.norvator.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.tvguide.Filter

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class VodListPresenter2(
    serviceComponent: ServiceComponent,
    private val owner: Owner?,
    private val categoryName: String?,
    view: VodsView,
    vodProvider: VodContract.VodDataSource,
    ownerType: OwnerType?,
    private val filters: ArrayList<Filter>,
    onEnd: Maybe<Boolean>
) : VodListPresenter(
    serviceComponent, view as VodContract.VodView, vodProvider, ownerType,
    false, onEnd
) {

    /**
     * The owner id is appended only when exactly one owner is loaded: SVOD with a single owner
     * "abc" gives "unlimited_abc", while with zero or several owners it gives "unlimited". A null
     * ownerType, or any type not listed, gives null.
     */
    override fun getCategoryKey(): String? {
        val ownerName = if (owners.size == 1) owners[0].id else null
        return if (ownerType != null) {
            when (ownerType) {
                OwnerType.ANTENA -> SpecificOwners.ANTENA.ownerName
                OwnerType.VOYO -> SpecificOwners.VOYO.ownerName
                OwnerType.KOOLNET -> SpecificOwners.KOOLNET.ownerName
                OwnerType.SVOD -> "unlimited" + if (ownerName != null) """_$ownerName""" else ""
                OwnerType.TVOD -> "movie_go" + if (ownerName != null) """_$ownerName""" else ""
                else -> null
            }
        } else null
    }

    /**
     * Page size: each page request asks for the next 42 positions.
     */
    private val LOAD_STEP = 42
    private var currentStartIndex = 0

    private var currentEndIndex = LOAD_STEP

    /**
     * With a category name, the whole group is requested unpaged and the filter category is passed
     * as titleFilter. Otherwise the current window is requested, by category if a category filter
     * is set. When no owner matches the filters, every loaded owner is used instead.
     */
    override fun loadVods(): Observable<List<Vod>> {
        val (filteredOwners, filteredCategory) = getFilteredOwners()
        return if (categoryName != null) {
            vodProvider.getVodForGroup(
                owners = if (filteredOwners.isEmpty()) owners else filteredOwners,
                category = categoryName,
                titleFilter = filteredCategory
            )
        } else {
            if (filteredCategory != null) {
                vodProvider.getSeriesByCategory(
                    currentStartIndex, currentEndIndex,
                    if (filteredOwners.isEmpty()) owners else filteredOwners, filteredCategory
                )
            } else {
                vodProvider.getVodSeries2(currentStartIndex, currentEndIndex,
                    if (filteredOwners.isEmpty()) owners else filteredOwners)
            }
        }
    }

    override fun getAdType(): AdType {
        return vodProvider.createAdType(category = categoryName)
    }

    /**
     * Only the paged lists (no categoryName) can grow; the grouped list arrives in a single
     * request.
     */
    override fun loadNextPage() {
        if (categoryName == null) {
            val pair = getFilteredOwners()
            // The window is moved before the request because showVods reports the range
            // from currentStartIndex, e.g. 0..42 becomes 42..84.
            currentStartIndex = currentEndIndex
            currentEndIndex += LOAD_STEP
            // On error only the loading indicator is hidden, and the window stays advanced, so the
            // next call skips this page.
            vodProvider.getEmptyVods(currentStartIndex, currentEndIndex,
                if (pair.first.isEmpty()) owners else pair.first, pair.second)
                .compose { single -> bindUntilEnd(single) }
                .subscribe(Consumer { t ->
                    showVods(t)
                }, Consumer { _ ->
                    view.showLoading(false)
                })
        }
    }

    /**
     * Returns pair where first value is list of Owners that are associated with selected filter by user
     * and second value is a name of Category from which VODs are filtered in.
     */
    private fun getFilteredOwners(): Pair<List<Owner>, String?> {
        // Owner ids are collected from every filter, whatever its type, and owners are kept when
        // their id is in that list.
        val filteredOwnerIds = filters.map { it.ownerId }
        val filteredOwners = this.owners.filter { it.id in filteredOwnerIds }
        val filteredCategories = filters.filter { it.type == Filter.FilterType.CATEGORY }.map { it.name }
        // Only the first category filter counts; it is null when no category filter is chosen.
        val categoryName = filteredCategories.firstOrNull()
        return Pair(filteredOwners, categoryName)
    }

    /**
     * An adult owner leaves the owner list unset. With neither an owner nor an ownerType, nothing
     * is fetched.
     */
    override fun fetchOwners() {
        if (owner != null) {
            val list: ArrayList<Owner> = ArrayList()
            if (!OwnerUtils.isOwnerAdult(owner)) {
                list.add(owner)
                setOwners(list)
            }
        } else if (ownerType != null) {
            ownersPresenter.fetchOwners()
                .compose { single -> bindUntilEnd(single) }
                .subscribe(Consumer { list ->
                    setOwners(list)
                })
        }
    }

    override fun showVods(vods: List<Vod>) {
        movies.addAll(vods)
        // The range starts at currentStartIndex, e.g. 42 new items on the second page report
        // positions 42 to 83.
        view.notifyItemRangeChanged(currentStartIndex, vods.size)
        view.showLoading(false)
        refreshRentals()
    }

    override fun setFilters(filters: List<Filter>) {
        // This is the same list object given to the constructor, so changes here are visible
        // through that reference.
        this.filters.clear()
        this.filters.addAll(filters)
        // The window returns to 0..42 before reloading, so the first showVods reports its range
        // from position 0.
        currentEndIndex = LOAD_STEP
        currentStartIndex = 0
        movies.clear()
        view.onFiltersChange()
        view.showLoading(true)
        loadVods()
            .compose { single -> bindUntilEnd(single) }
            .subscribe(Consumer { t ->
                showVods(t)
            }, Consumer { _ ->
                view.showLoading(false)
            })
    }
}
