/*
 * Each fetcher starts from withDefaults(dp) and adds the owners string as "os". It then calls a
 * catalog service from createCatalogService(true) and composes the result with a private
 * transformer that applies addDefaultOptions. @JvmStatic lets Java callers use the functions
 * without going through INSTANCE. Nothing is kept between calls.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.addDefaultOptions
import app.norvator.tv.norvator.ds.models.vod.Vod
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import com.google.gson.JsonArray

object VodGuideRepository {

    /**
     * Asks for request version 5. The server's answer is passed on as a list of string lists, with
     * no further mapping.
     */
    @JvmStatic
    fun fetchVodGroups(dp: ServiceComponent, owners: String): Observable<List<List<String>>> =
            dp.getServiceProvider().createCatalogService(true).getCatchupChannels(UrlParams()
                    .withDefaults(dp)
                    .putInt("v", 5)
                    .put("os", owners)
                    .params
            )
                    .compose(VodGroupsSchedulersTransformer)

    /**
     * Requests version 4. "cs" is the same fixed number on every call, so only owners and d change
     * the request.
     */
    @JvmStatic
    fun fetchVods(dp: ServiceComponent, owners: String, d: Long): Observable<List<Vod>> =
            dp.getServiceProvider().createCatalogService(true).getCatchupForDay(UrlParams().withDefaults(dp)
                    .putInt("v", 4)
                    .put("os", owners)
                    .putLong("cs", 118883315419L)
                    .putLong("d", d)
                    .params)
                    .compose(VodListSchedulersTransformer)

    /**
     * f and t are sent unchanged as "f" and "t", and no "v" is added. The caller gets the raw
     * JsonArray and must parse it.
     */
    @JvmStatic
    fun fetchVodGuide(dp: ServiceComponent, owners: String, f: Long, t: Long): Observable<JsonArray> {
        return dp.getServiceProvider().createCatalogService(true).getCatchupDays(UrlParams().withDefaults(dp)
                .put("os", owners)
                .putLong("f", f)
                .putLong("t", t)
                .params)
                .compose(VodGuideSchedulersTransformer)
    }

    /**
     * The three transformers differ only in element type. Each object is a single instance shared
     * by all calls.
     */
    private object VodGuideSchedulersTransformer : ObservableTransformer<JsonArray, JsonArray> {
        override fun apply(it: Observable<JsonArray>): ObservableSource<JsonArray> = addDefaultOptions(it)
    }

    private object VodGroupsSchedulersTransformer : ObservableTransformer<List<List<String>>, List<List<String>>> {
        override fun apply(it: Observable<List<List<String>>>): ObservableSource<List<List<String>>> = addDefaultOptions(it)
    }

    private object VodListSchedulersTransformer : ObservableTransformer<List<Vod>, List<Vod>> {
        override fun apply(it: Observable<List<Vod>>): ObservableSource<List<Vod>> = addDefaultOptions(it)
    }

}
