/*
 * Loads upgrade products for a service id under one of several offer flags, and fetches offer
 * metadata for a movie or series. Product lists go to the playback service created with true.
 * Offer metadata uses the service created with false. Both stay as Observables wrapped with
 * RxUtils default options.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.Product
import io.reactivex.Observable

class ProductRepository(private val dp: ServiceComponent) : ProductsApi {
    companion object {
        /**
         * The flags are distinct powers of two (1, 2, 4, 16, 32), and each product call sends
         * exactly one of them as the of parameter.
         */
        private var FLAG_TV = 1
        private var FLAG_REPLAY = 2
        private const val FLAG_VOD = 4
        private var FLAG_NPVR = 16
        private var FLAG_RESTART = 32
    }

    override fun getNpvrProducts(id: Long): Observable<List<Product>> {
        return loadProducts(id, FLAG_NPVR)
    }

    override fun getReplayProducts(id: Long): Observable<List<Product>> {
        return this.loadProducts(id, FLAG_REPLAY)
    }

    override fun getRestartProducts(id: Long): Observable<List<Product>> {
        return this.loadProducts(id, FLAG_RESTART)
    }

    override fun getTvProducts(id: Long): Observable<List<Product>> {
        return this.loadProducts(id, FLAG_TV)
    }

    /**
     * Example: getReplayProducts(42) sends of=2, v=2 and sid=42 on top of the defaults. Unlike the
     * other calls in this file, it uses getSystemInfo(true).
     */
    private fun loadProducts(id: Long, flag: Int): Observable<List<Product>> {
        return RxUtils.addDefaultOptions(dp.getServiceProvider().createPlaybackService(true)
            .getUpgradeProducts(UrlParams().withDefaults(dp).put("of", "" + flag).putInt("v", 2).put("sid", "" + id).params))
    }

    /**
     * Example: fetchOffers("7", true) sends mid=7 and t=m, while fetchOffers("7", false) sends
     * sid=7 and t=s, each on top of the defaults.
     */
    override fun fetchOffers(id: String, isMovie: Boolean): Observable<String> {
        val builder = UrlParams().withDefaults(dp)
        if (isMovie) {
            builder.put("mid", id).put("t", "m")
        } else {
            builder.put("sid", id).put("t", "s")
        }
        // Unlike the other repositories' single-shot calls, this result is not converted to a
        // Maybe and stays an Observable.
        return dp.getServiceProvider().createPlaybackService(false).getOfferMeta(builder.params)
            .compose { RxUtils.addDefaultOptions(it) }
    }
}
