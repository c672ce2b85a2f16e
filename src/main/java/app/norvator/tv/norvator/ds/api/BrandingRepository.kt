package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common2.MemoryCache
import app.norvator.tv.norvator.ds.common.mainThreadObservable
import app.norvator.tv.norvator.ds.models.BrandingSettings
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.util.HashMap

/**
 * A repository for fetching the brandings of station groups and vod owners.
 *
 * Every fetched branding and every fallback branding is passed to [setDefaultsIfEmpty].
 * Fetched brandings are kept in [MemoryCache] by their request parameters.
 */
class BrandingRepository(
        private val dp: ServiceComponent,
        private val setDefaultsIfEmpty: (BrandingSettings) -> Unit
) : BrandingApi {

    /**
     * True requests type "sg" and false requests type "vo". The cache key is the whole parameter
     * map as text, so each type is cached under its own key.
     */
    private fun getBranding(fromCache: Boolean): Maybe<Map<String, BrandingSettings>> {
        val params = UrlParams().withDefaults(dp).put("t", if (fromCache) "sg" else "vo")
        if (MemoryCache.hasData(params.params.toString())) {
            // Maps reach the cache only after setDefaultsIfEmpty has run on every entry, so a hit
            // returns them without running it again.
            return MemoryCache.observeValue<Map<String, BrandingSettings>>(params.params.toString()).firstElement()
        }
        // A failed request is printed and replaced by an empty map, so later lookups fall back to
        // defaults from resolveBranding.
        return dp.getServiceProvider().createService(true).getBrandingSettings(params.params)
                .onErrorReturn(BrandingErrorFallback)
                .toObservable()
                .compose(BrandingSchedulersTransformer)
                .firstElement()
                .flatMap(Function<Map<String, BrandingSettings>, Maybe<Map<String, BrandingSettings>>> { brands ->
                    for (b in brands.values) {
                        setDefaultsIfEmpty(b)
                    }

                    // The map is stored only after defaults are applied, so cached entries are
                    // always filled. An empty map, as a failed request gives, is not stored, so
                    // the next call asks the server again.
                    if (brands.isNotEmpty()) MemoryCache.put(params.params.toString(), brands)
                    Maybe.just(brands)
                })
                .onErrorReturn(BrandingDefaultsFallback)
    }

    /**
     * @return The station groups brandings, from the cache or the server.
     */
    override fun getStationGroupsBranding(): Observable<Map<String, BrandingSettings>> {
        return getBranding(true).toObservable()
    }

    /**
     * @return The owners brandings, from the cache or the server.
     */
    override fun getOwnersBranding(): Maybe<Map<String, BrandingSettings>> {
        return getBranding(false)
    }

    /**
     * Retrieves the [BrandingSettings] by owner id, or falls back to a new branding
     * filled by [setDefaultsIfEmpty].
     * @param ownerId the id to retrieve the branding for
     * @return the brand for that owner id.
     */
    override fun getBrandingByName(ownerId: String): Maybe<BrandingSettings> =
            getOwnersBranding().map(Function<Map<String, BrandingSettings>, BrandingSettings> { allBrands -> resolveBranding(ownerId, allBrands) })

    /**
     * Maps the station groups brandings to the branding of [ownerId].
     * If not available, it falls back to a new branding filled by [setDefaultsIfEmpty].
     *
     * @param ownerId the owner id of the branding
     * @return notifying observable of the requested brand if exists or defaults if not.
     */
    override fun observeBrandingById(ownerId: Int): Observable<BrandingSettings> =
            getStationGroupsBranding().map(Function<Map<String, BrandingSettings>, BrandingSettings> { allBrands -> resolveBranding(ownerId.toString(), allBrands) })

    /**
     * Resolves a branding with an owner id in a map of brands or falls back to a new branding
     * filled by [setDefaultsIfEmpty].
     */
    fun resolveBranding(id: String, map: Map<String, BrandingSettings>): BrandingSettings {
        // Each call builds a fresh default instance, so callers never share it. A map entry for id
        // always wins over it.
        val d = BrandingSettings().apply { setDefaultsIfEmpty(this) }
        return map[id] ?: d
    }

    private object BrandingErrorFallback : Function<Throwable, Map<String, BrandingSettings>> {
        override fun apply(t: Throwable): HashMap<String, BrandingSettings> {
            t.printStackTrace()
            return hashMapOf()
        }
    }

    private object BrandingSchedulersTransformer : ObservableTransformer<Map<String, BrandingSettings>, Map<String, BrandingSettings>> {
        override fun apply(it: Observable<Map<String, BrandingSettings>>): ObservableSource<Map<String, BrandingSettings>> = it.mainThreadObservable()
    }

    /**
     * Errors raised after the caching step are printed and also replaced by an empty map rather
     * than passed on.
     */
    private object BrandingDefaultsFallback : Function<Throwable, Map<String, BrandingSettings>> {
        override fun apply(t: Throwable): HashMap<String, BrandingSettings> {
            t.printStackTrace()
            return hashMapOf()
        }
    }

}
