package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.addDefaultOptions
import app.norvator.tv.norvator.ds.models.vod.Vod
import b.b.p
import b.b.s
import b.b.t
import com.google.gson.JsonArray

object VodGuideRepository {

    /**
     * Each endpoint sends its own "v": 5 here and 4 in fetchVods, so change one without assuming
     * the other follows.
     */
    @JvmStatic
    fun fetchVodGroups(dp: ServiceComponent, owners: String): p<List<List<String>>> =
            dp.webRequest().getVodGsApi(true).getVodGroups(UrlParams()
                    .withDefaults(dp)
                    .putInt("v", 5)
                    .put("os", owners)
                    .params
            )
                    .a(VodGroupsSchedulersTransformer)

    /**
     * "cs" is always sent as the same fixed value. "d" and the owners list under "os" come from
     * the caller.
     */
    @JvmStatic
    fun fetchVods(dp: ServiceComponent, owners: String, d: Long): p<List<Vod>> =
            dp.webRequest().getVodGsApi(true).getVods(UrlParams().withDefaults(dp)
                    .putInt("v", 4)
                    .put("os", owners)
                    .putLong("cs", 118883315419L)
                    .putLong("d", d)
                    .params)
                    .a(VodListSchedulersTransformer)

    /**
     * The f and t arguments are sent unchanged as the "f" and "t" parameters, next to the owners
     * under "os".
     */
    @JvmStatic
    fun fetchVodGuide(dp: ServiceComponent, owners: String, f: Long, t: Long): p<JsonArray> {
        return dp.webRequest().getVodGsApi(true).getVodGuide(UrlParams().withDefaults(dp)
                .put("os", owners)
                .putLong("f", f)
                .putLong("t", t)
                .params)
                .a(VodGuideSchedulersTransformer)
    }

    /**
     * All three transformers apply the same addDefaultOptions, so every call in this object gets
     * identical stream setup.
     */
    private object VodGuideSchedulersTransformer : t<JsonArray, JsonArray> {
        override fun a(it: p<JsonArray>): s<JsonArray> = addDefaultOptions(it)
    }

    private object VodGroupsSchedulersTransformer : t<List<List<String>>, List<List<String>>> {
        override fun a(it: p<List<List<String>>>): s<List<List<String>>> = addDefaultOptions(it)
    }

    private object VodListSchedulersTransformer : t<List<Vod>, List<Vod>> {
        override fun a(it: p<List<Vod>>): s<List<Vod>> = addDefaultOptions(it)
    }

}
