/*
 * Implements VodApi by building a UrlParams query from the ServiceComponent dp, calling a service
 * created by dp.getServiceProvider(), and filtering, sorting or reshaping the reply into Owner,
 * Category, Feed, Vod and related models. Every request starts from UrlParams().withDefaults(dp),
 * adds its own keys, and passes its Observable through RxUtils.addDefaultOptions. Several reads
 * (owners, feeds, category counts, ranged video lists) first check MemoryCache under a string key
 * and reach the network only on a miss, storing the reply as it arrives. Favourite updates split
 * the given vods into movie ids and series ids and post one or two JSON bodies built by
 * buildFavoriteBody.
 */
package app.norvator.tv.norvator.ds.api

import android.support.v4.util.Pair
import android.text.TextUtils

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.category.Category
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.vod.Deal
import app.norvator.tv.norvator.ds.models.vod.Rented
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodAsset
import app.norvator.tv.norvator.ds.models.vod.VodQuery
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.ds.common2.MemoryCache

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.Collections

/**
 * The only field is dp, so all caching goes through the shared MemoryCache under string keys built
 * in each method.
 */
class VodRepositoryImpl(private val dp: ServiceComponent) : VodApi {

    /**
     * Get the OWNERS
     *
     * @param isFiltered whether adult owners are filtered out
     * @return the owners, cached per filter flag
     */
    private fun fetchOwners(isFiltered: Boolean): Observable<List<Owner>> {

        // The flag is part of the key, so filtered and unfiltered lists are cached apart, e.g.
        // "getOwnerstrue" and "getOwnersfalse".
        val key = "getOwners$isFiltered"

        // On a cache hit the stored list is observed and no request is made; on a miss the zipped
        // request below is built.
        return if (MemoryCache.hasData(key)) MemoryCache.observeValue(key) else {
            val urlParams = UrlParams().withDefaults(dp).putInt("v", 5)
            urlParams.put("d", dp.deviceIdentity.getDeviceType(false))

            // Branding settings keyed by owner id are fetched alongside the owner list, because
            // the filter needs both.
            val getOwnerMap = dp.brandingApi.getOwnersBranding().toObservable()
            val request = dp.getServiceProvider().createCatalogService(true).getOwners(urlParams.params)

            // zip pairs one branding map with one owner list before filtering, and doOnNext caches
            // the filtered result, not the raw reply.
            Observable.zip(getOwnerMap, request,
                BiFunction<Map<String, BrandingSettings>, List<Owner>, List<Owner>> { t1, t2 ->
                    t2.filter {
                        // An owner is kept only if it passes both checks: shouldFilterAdultOwner
                        // with isFiltered and dp.flavorConstants, and
                        // checkHideOnTVEBrandingSettings looked up by its id in the branding map.
                        !OwnerUtils.shouldFilterAdultOwner(
                            isFiltered,
                            it,
                            dp.flavorConstants
                        ) && !OwnerUtils.checkHideOnTVEBrandingSettings(t1, it.id)
                    }
                })
                .compose { RxUtils.addDefaultOptions(it) }.doOnNext { MemoryCache.put(key, it) }
        }
    }

    /**
     * Requests the list with isFiltered true and shares its cache entry only with other calls made
     * with true.
     */
    override fun getOwners() = fetchOwners(true)

    /**
     * Same request with isFiltered false, cached under its own key.
     */
    override fun getAllOwners() = fetchOwners(false)

    /**
     * Get the CATEGORY GROUPS
     *
     * @param ownerId to get the category groups.
     *
     * @return A list of category groups
     */
    override fun getCategoryGroups(ownerId: String): Observable<List<List<Category>>> {
        // Category groups are not cached; each call reaches the catalog service.
        val urlParams = UrlParams().withDefaults(dp).put("os", ownerId).putInt(
            "v", 4)
        return dp.getServiceProvider().createCatalogService(true).getCategoryCounts(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get the CATEGORIES
     *
     * @param ownerId of the owner for which categories will be fetched.
     *
     * @return A list of categories sorted by name
     */
    override fun getCategories(ownerId: String): Observable<List<Category>> {
        val urlParams = UrlParams().withDefaults(dp).put("os", ownerId).putInt(
            "v", 4)
        return dp.getServiceProvider().createCatalogService(true).getVodGroups(urlParams.params).map {
            // The list from the reply is sorted in place and the same list is emitted.
            Collections.sort(it, UVod.vodCategoriesNameComparator)
            it
        }.compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get the FEEDS
     *
     * @param owners for which feeds will be fetched.
     *
     * @return a list of feeds
     */
    override fun getFeeds(owners: List<Owner>): Observable<List<Feed>> {

        val key = "getFeeds"
        return if (MemoryCache.hasData(key)) MemoryCache.observeValue(key) else {
            // Owner ids are joined by OwnerUtils.getIds and a trailing comma is appended before
            // they go under os.
            val urlParams = UrlParams().withDefaults(dp).put(
                "os",
                OwnerUtils.getIds(owners) + ","
            ).putInt("v", 4)

            dp.getServiceProvider().createCatalogService(true).getFeeds(urlParams.params).map {
                // Null entries are dropped before the list is cached and emitted, so subscribers
                // never see null feeds.
                val list = it.filterNotNull()
                MemoryCache.put(key, list)
                list
            }.compose { RxUtils.addDefaultOptions(it) }
        }
    }

    /**
     * Get the series of an owner, sorted by most recent episode
     *
     * @param ownerId
     * @return the series as one list
     */
    override fun getVodsByOwner(ownerId: String): Observable<List<Vod>> {
        val urlParams = UrlParams().withDefaults(dp).put("os", ownerId)
            .putLong("cs", 1335L)
            .putInt("v", 5)
        // The reply is a list of groups; flatMap emits each group, setType marks every vod in it
        // as Series, and reduce concatenates the groups, e.g. [a, b] and [c] become [a, b, c].
        return dp.getServiceProvider().createCatalogService(true).getVodSeries(urlParams.params)
            .flatMap { Observable.fromIterable(it) }
            .map { UVod.setType(VodType.Series, it) }
            // join all groups into a single list
            .reduce { vods1, vods2 -> vods1 + vods2 }
            .map {
                // Sorting runs once on the joined list, so the order is across all groups. If the
                // reply has no groups, reduce emits nothing and the Observable completes without a
                // value.
                Collections.sort(it, UVod.seriesMostRecentEpisodeComparator)
                it
            }
            .compose { RxUtils.addDefaultOptions(it) }
            .toObservable()
    }

    override fun getSeriesWithSeasons(ownerId: String, seriesId: String): Observable<Pair<List<Vod>, List<String>>> {
        val urlParams = UrlParams().withDefaults(dp)
            .put("os", ownerId)
            .put("s", seriesId)
            .putLong("cs", 6597574747L)
            .putInt("v", 4)

        // Emits a Pair of the full episode list and the distinct non-empty season ids found in it.
        return dp.getServiceProvider().createCatalogService(true).getMoviesForSeries(urlParams.params)
            .map {
                // The map uses each season id as both key and value, so repeated ids collapse to
                // one entry; e.g. seasons "1", "1", "2" and "" give two ids.
                val seasonHolder = hashMapOf<String, String>()
                // This inner Observable has no scheduler, so subscribe runs through the list
                // before the Pair below is built.
                Observable.fromIterable(it).filter { !TextUtils.isEmpty(it.seasonId) }.subscribe {
                    seasonHolder[it.seasonId] = it.seasonId
                }
                // The order of the ids follows HashMap iteration, not the order of the episodes.
                Pair(it, seasonHolder.values.toList())
            }.compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Retrieve all seasons (ids + names) of a series.
     *
     * @param ownerId of the owner of the series
     * @param seriesId
     * @return an observable list of seasons ids and names
     */
    override fun getSeasons(ownerId: String?, seriesId: String?): Observable<List<Pair<String, String>>> {
        val urlParams = UrlParams().withDefaults(dp).put("os", ownerId)
            .put("s", seriesId)
        // Here the mapping runs after addDefaultOptions, unlike most methods in this class.
        return dp.getServiceProvider().createCatalogService(true).getSeasonsForSeries(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }.map {
                val result = mutableListOf<Pair<String, String>>()
                it.forEach {
                    // Each reply entry must have at least two elements; element 0 becomes the
                    // pair's first value and element 1 its second.
                    result.add(Pair(it[0], it[1]))
                }
                result
            }
    }

    override fun getEpisodesForSeason(
        seasonId: String?,
        seriesId: String?,
        ownerId: String?
    ): Observable<List<Vod>> {
        // The season id goes under s and the series id under sz.
        val urlParams = UrlParams().withDefaults(dp)
            .put("s", seasonId)
            .put("sz", seriesId)
            .put("os", ownerId)
            .putInt("v", 4)
            .putLong("cs", 6597574747L)
        return dp.getServiceProvider().createCatalogService(true).getEpisodesForSeason(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getVodCountForGenre(
        ownerId: String, genre: String, filterFlag: Boolean
    ): Observable<Int> {

        // The key joins owner, genre and flag, e.g. ownerId "7", genre "drama", true gives
        // "M4CatForCount7dramatrue".
        val key = "M4CatForCount$ownerId$genre$filterFlag"
        return if (MemoryCache.hasData(key)) MemoryCache.observeValue(key) else {
            val urlParams = UrlParams().withDefaults(dp)
                .putInt("v", 4)
                .put("os", ownerId).put("c", genre)
                .put("cs", "1")

            // With the flag, f is the string "1"; without it, f is 0 and t is 1, both as ints.
            if (filterFlag) {
                urlParams.put("f", "1")
            } else {
                urlParams.putInt("f", 0).putInt("t", 1)
            }
            // Only the size of the returned list is emitted and cached; the vods themselves are
            // dropped.
            dp.getServiceProvider().createCatalogService(true).getMoviesForCategory(urlParams.params).map { it.size }
                .doOnNext { MemoryCache.put(key, it) }
                .compose { RxUtils.addDefaultOptions(it) }
        }
    }

    override fun getSeriesCountForCategory(cat: String, owners: String, filterKids: Boolean): Observable<Int> {
        // Keyed like the genre count, but here the owners string and the kids flag are part of the
        // key.
        val key = "S4CatForCount$cat$owners$filterKids"
        return if (MemoryCache.hasData(key)) MemoryCache.observeValue(key) else {
            val urlParams =
                UrlParams().withDefaults(dp)
                    .putInt("v", 4)
                    .put("c", cat)
                    .put("cs", "1")
                    .put("os", owners)
            // When filterKids is false no f is sent at all, unlike getVodCountForGenre, which then
            // sends f=0 and t=1.
            if (filterKids) {
                urlParams.put("f", "1")
            }
            dp.getServiceProvider().createCatalogService(true)
                .getMoviesForCategory(urlParams.params).map { it.size }
                .doOnNext { MemoryCache.put(key, it) }
                .compose { RxUtils.addDefaultOptions(it) }
        }
    }

    /**
     * Get VODS by group, optionally restricted to a category
     *
     */
    override fun getVodsByGroup(
        ownerId: String, group: String, onlySeries: Boolean, catCode: String?
    ): Observable<List<Vod>> {

        // onlySeries picks both the parameter name and its constant: true sends css=1335, false
        // sends csm=37199218779.
        val urlParams = UrlParams().withDefaults(dp)
            .put("os", ownerId)
            .put("g", group)
            .put(
                if (onlySeries) "css" else "csm",
                "" + (if (onlySeries) 1335L else 37199218779L)
            )
            .putInt("v", 4)

        // A null catCode sends no c, so the group is not restricted to a category.
        if (catCode != null) {
            urlParams.put("c", catCode)
        }

        return RxUtils.addDefaultOptions(dp.getServiceProvider().createCatalogService(true).getVodGroupItems(urlParams.params).map {
            // DataMapper.getSortedVods receives onlySeries, and its result is copied into a
            // read-only list.
            val sortedVods = DataMapper.getSortedVods(it, onlySeries)
            sortedVods.toList()
        })
    }

    /**
     * Get VODS by genre (catcode)
     *
     * @param pageFrom first item of the page, -1 for no paging
     * @param pageTo last item of the page, -1 for no paging
     */

    override fun getVodsByGenrePaged(
        ownerId: String, genre: String, pageFrom: Int, pageTo: Int, filter: Boolean
    ): Observable<List<Vod>> {

        // Every call sorts with o=1 and desc=1 under the constant cs.
        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put("os", ownerId)
            .put("c", genre)
            .putInt("o", 1).putInt("desc", 1)
            .put("cs", "41498380507")

        // The filter takes precedence over paging: when filter is true f=1 is sent and the page
        // bounds are ignored. Otherwise paging applies only if both bounds differ from -1, e.g. 0
        // and 19 send f=0 and t=19, while 0 and -1 send neither.
        if (filter) {
            urlParams.put("f", "1")
        } else if (pageFrom != -1 && pageTo != -1) {
            urlParams.putInt("f", pageFrom).putInt("t", pageTo)
        }

        return dp.getServiceProvider().createCatalogService(true).getMoviesForCategory(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get VODS by genre (catcode)
     *
     */

    override fun getVodsByGenre(ownerId: String, genre: String, filter: Boolean): Observable<List<Vod>> {
        // Passing -1 for both bounds turns paging off, so only the filter decides whether f is
        // sent.
        return getVodsByGenrePaged(ownerId, genre, -1, -1, filter)
    }

    override fun getVodsByRange(ownerId: String, pageFrom: Int, pageTo: Int): Observable<List<Vod>> {

        val urlParams =
            UrlParams().withDefaults(dp).putInt(
                "v", 4)
                .put("cs", "41498380507").put("os", ownerId)
                .putInt("f", pageFrom).putInt("t", pageTo)
                .putInt("o", 1).putInt("desc", 1)

        // The key is the string form of the whole parameter set, so a different range, owner or
        // default value gives its own cache entry.
        val key = urlParams.params.toString()

        return if (MemoryCache.hasData(key)) MemoryCache.observeValue(key) else {
            dp.getServiceProvider().createCatalogService(true).getAllVideos(urlParams.params)
                .map {
                    // The reply is stored under the same string form of the parameters that was
                    // checked above.
                    MemoryCache.put(urlParams.params.toString(), it)
                    it
                }
                .compose { RxUtils.addDefaultOptions(it) }
        }
    }


    /**
     * Get all VOD of a feed
     *
     * @param feedName name of the feed
     * @return list of movies and series of the feed
     */
    override fun getVodsByFeed(ownerId: String, feedName: String): Observable<List<Vod>>  {
        // The owner id is turned into a string by concatenation before it goes under os.
        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 5)
            .put("f", feedName)
            .put("csv", "41498381531")
            .put("css", "1335").put(
                "os", ""
                        + ownerId
            )

        // Movies and series from the feed reply are joined into one list, movies first.
        return dp.getServiceProvider().createCatalogService(true).getMoviesByFeedName(urlParams.params)
            .map { it.movies + it.series }
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Returns the ID of the owner of a vod
     *
     * @param vodId of vod
     * @return id of the owner
     */
    override fun getVodOwnerId(vodId: String): Observable<String> {

        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put("m", vodId)
            .put("cs", "134217728")

        // Uses the same details endpoint as getVodDetails with its own cs constant, and keeps only
        // the owner id.
        return dp.getServiceProvider().createCatalogService(true).getMovieDetails(urlParams.params).map { it.ownerId }
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get Vod Details
     *
     * @param ownerId optional owner of the vod
     * @param vodId
     */
    override fun getVodDetails(ownerId: String?, vodId: String): Observable<Vod> {

        val urlParams = UrlParams().withDefaults(dp)
            .putInt("v", 4)
            .put("m", vodId)
            .put("cs", "118883315419")

        // The owner is optional; without it the request carries no os.
        if (ownerId != null) {
            urlParams.put("os", ownerId)
        }

        return dp.getServiceProvider().createCatalogService(true).getMovieDetails(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }


    /**
     * Get Vod Details
     *
     * @param vodId
     */
    override fun getVodInfo(vodId: String): Observable<VodAsset> {

        val urlParams = UrlParams().withDefaults(dp)
            .putInt("v", 4)
            .put("m", vodId)
            .put("cs", "141230154")

        return dp.getServiceProvider().createCatalogService(true).getMovieDetails(urlParams.params)
            .map { vod -> DataMapper.toVodItem(vod, dp) }
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get VODS of all owners
     *
     * @return a list of Vods
     */
    override fun getVodsOfAllOwners(): Observable<List<Vod>> {

        // Goes through dp.getVodApi().getOwners(), so the filtered owner list (possibly from
        // cache) is used, and each emitted owner list starts one favourites request.
        return dp.getVodApi().getOwners().flatMap(
            Function<List<Owner>, Observable<List<Vod>>> { owners ->
            val urlParams = UrlParams().withDefaults(dp)
                .putInt("v", 5)
                .put("l", "1")
                .put("csv", "41498380507")
                .put("css", "1335")

            // Favourites, like rentals, use createCatalogService(false) rather than true.
            dp.getServiceProvider().createCatalogService(false).getVodFavourites(urlParams.params)
                .map { DataMapper.getFavoriteVods(it, owners) }
                .compose { RxUtils.addDefaultOptions(it) }
        })
    }

    override fun getFavoriteVods(
        vods: List<Vod>?,
        add: Boolean,
        owners: List<Owner>
    ): Observable<List<Vod>> {
        // A null or empty list completes at once without a value and sends no request.
        return if (vods.isNullOrEmpty()) {
            Observable.empty()
        } else {
            val vodArray = JsonArray()
            val seriesArray = JsonArray()
            var favoriteBody: JsonObject? = null
            var favoriteSeriesBody: JsonObject? = null

            //prepare movie and series arrays
            Observable.fromIterable(vods).subscribe {
                // The episode check comes first, so an episode adds its series id even when its
                // type is Series; a Series adds its own id and anything else counts as a movie.
                // Ids must parse as integers, e.g. an episode with seriesId "42" and a movie with
                // id "7" give series [42] and movies [7].
                when {
                    UVod.isEpisode(it) -> seriesArray.add(Integer.valueOf(it.seriesId))
                    it.type === VodType.Series -> seriesArray.add(Integer.valueOf(it.id))
                    else -> vodArray.add(Integer.valueOf(it.id))
                }
            }

            val urlParams = UrlParams().withDefaults(dp)
                .putInt("v", 5)
                .put("os", OwnerUtils.getIds(owners))
                .put("csv", "41498380507")
                .put("css", "1335")
                .put("l", "1")

            // A body is built only for a non-empty array, and since every vod lands in one array,
            // at least one body is non-null here.
            if (vodArray.size() > 0) {
                favoriteBody = buildFavoriteBody(vodArray, add, false)
            }

            if (seriesArray.size() > 0) {
                favoriteSeriesBody = buildFavoriteBody(seriesArray, add, true)
            }

            val response: Observable<List<Vod>>
            // With both bodies, the two posts are merged, each reply is mapped, and lastElement
            // keeps only the list that arrives last.
            if (favoriteBody != null && favoriteSeriesBody != null) {
                response = Observable.merge(
                    dp.getServiceProvider().createCatalogService(false).postVodFavourites(urlParams.params, favoriteBody),
                    dp.getServiceProvider().createCatalogService(false).postVodFavourites(urlParams.params, favoriteSeriesBody)
                )
                    .map { favMoviesSeries -> DataMapper.getFavoriteVods(favMoviesSeries, owners) }
                    .lastElement()
                    .toObservable()
            } else {
                // Exactly one body is non-null on this branch, so the elvis picks whichever was
                // built.
                val requestBody = favoriteBody ?: favoriteSeriesBody
                response = dp.getServiceProvider().createCatalogService(false)
                    .postVodFavourites(urlParams.params, requestBody)
                    .map { favMoviesSeries -> DataMapper.getFavoriteVods(favMoviesSeries, owners) }
            }

            RxUtils.addDefaultOptions(response)
        }
    }


    /**
     * Payload for add vod to favourite
     *
     * @param values of vods
     * @param add operation
     * @return the json body
     */
    private fun buildFavoriteBody(values: JsonArray, add: Boolean, isSeries: Boolean): JsonObject {
        val favoriteBody = JsonObject()
        // Two or more ids go as an array under "ids", a single id under "id"; callers only pass
        // non-empty arrays, since get(0) needs one element. E.g. [5] with add true for movies
        // gives {"id":5,"remove":false,"series":false}.
        if (values.size() > 1) {
            favoriteBody.add("ids", values)
        } else {
            favoriteBody.add("id", values.get(0))
        }
        // The server flag is the inverse of add, so add false removes the ids.
        favoriteBody.addProperty("remove", !add)
        favoriteBody.addProperty("series", isSeries)
        return favoriteBody
    }

    /**
     * Get the rented vods
     *
     * @return a list of rented vods with their expiration and deal
     */

    override fun getRentedVods(): Observable<List<Vod>> {
        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put(
                "cs",
                "41498380507"
            )
            .put("f", "" + System.currentTimeMillis())

        return RxUtils.addDefaultOptions(dp.getServiceProvider().createCatalogService(false).getRentals(urlParams.params).map { rentedList ->
            val vods = ArrayList<Vod>()
            for (i in rentedList.indices) {
                val rented = rentedList[i]
                // Each vod from the reply is changed in place: it gets the rental's expiration as
                // availableTill and one Deal carrying only the deal name, which UVod.processDeals
                // then works on.
                val vod = rented.vod
                vod.availableTill = rented.expiration
                val d = Deal()
                d.name = rented.dealName
                vod.deals = listOf(d)
                UVod.processDeals(vod, dp)
                vods.add(vod)
            }
            vods.toList()
        })
    }


    override fun getRentals(movies: List<Vod>): Observable<List<Rented>> {
        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put("cs", "1")
            .put("f", "" + System.currentTimeMillis())

        // Returns the Rented list as it comes, with cs set to "1" instead of the constant used by
        // getRentedVods.
        return dp.getServiceProvider().createCatalogService(false).getRentals(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getMoreLikeThis(movieId: String, ownerId: String?): Observable<List<Vod>> {
        // The input and output kinds under im and om are both "v", and the movie id goes under i.
        val urlParams = UrlParams().withDefaults(dp).put("im", "v").putInt(
            "v", 5)
            .put("om", "v")
            .put("i", movieId)
            .put("cs", "37266456795")

        // Without an owner id the request carries no os.
        if (ownerId != null) {
            urlParams.put("os", ownerId)
        }

        return dp.getServiceProvider().createCatalogService(true).getVodMoreLike(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Get the series in a category, sorted by most recent episode
     *
     * @param cat,       the category id for the search.
     * @param owners,    the owners for the search.
     * @param filterFlag there is a filter flag
     */
    override fun getVodsByCategory(
        cat: String, owners: String, filterFlag: Boolean
    ): Observable<List<Vod>> {

        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put("c", cat)
            .put("cs", "1335")
            .put("os", owners)

        if (filterFlag) {
            urlParams.put("f", "1")
        }

        return dp.getServiceProvider().createCatalogService(true).getSeriesForCategory(urlParams.params).map {
            // The series are sorted by most recent episode, every item is marked as Series, and
            // the same list is emitted.
            Collections.sort(
                it,
                UVod.seriesMostRecentEpisodeComparator
            )
            UVod.setType(
                VodType.Series,
                it
            )
            it
        }
            .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun searchVods(query: VodQuery, owners: String): Observable<List<Vod>> {
        // The query's field type goes under f and the search text under c.
        val urlParams = UrlParams().withDefaults(dp).put("f", query.field.type)
            .put("c", query.query).putInt(
                "v", 4)
            .put("os", owners)
            .put(
                "cs",
                "41498380507"
            )
        return dp.getServiceProvider().createCatalogService(true).getVideosByField(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getSeries(seriesId: String): Observable<Vod> {
        val urlParams = UrlParams().withDefaults(dp).put("m", seriesId).putInt(
            "v", 4)
            .put("cs", "1335")
        return dp.getServiceProvider().createCatalogService(true).getSeriesDetails(urlParams.params).map { vod ->
            val series = vod
            // The reply object is marked as Series and emitted; series and vod refer to the same
            // object.
            vod.type = VodType.Series
            series
        }.compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getSeriesOwnerId(seriesId: String): Observable<String> {
        val urlParams = UrlParams().withDefaults(dp).put("m", seriesId).putInt(
            "v", 4)
            .put("cs", "16")
        // Only the owner id of the series details is emitted.
        return dp.getServiceProvider().createCatalogService(true).getSeriesDetails(urlParams.params)
            .map {
                it.ownerId
            }.compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getVodDescription(vodMovie: Vod): Observable<String> {
        val urlParams = UrlParams().withDefaults(dp).putInt(
            "v", 4)
            .put("m", vodMovie.id)
            .put("cs", "128")
        // An empty owner id sends no os; ownerId must not be null here.
        if (vodMovie.ownerId.isNotEmpty()) {
            urlParams.put("os", vodMovie.ownerId)
        }
        return dp.getServiceProvider().createCatalogService(true).getMovieDetails(urlParams.params).map { it.description }
            .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun rentVod(movie: Vod, dealName: String?): Observable<String>  {
        val urlParams = UrlParams().withDefaults(dp).put("id", movie.id)

        if (!dealName.isNullOrEmpty()) {
            urlParams.put("dn", dealName)
        }

        // Renting uses createService, not the catalog service, and dn is sent only when a
        // non-empty deal name is given; the reply string is passed on as is.
        return dp.getServiceProvider().createService(false).getRent(urlParams.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }
}
