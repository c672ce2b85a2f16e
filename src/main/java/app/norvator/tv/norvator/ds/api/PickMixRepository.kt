/*
 * Wraps the playback service's pick-mix endpoints: listing offers, fetching one offer by id, and
 * purchasing an offer. Each call returns a Maybe with RxUtils default options.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import io.reactivex.Maybe
import com.google.gson.GsonBuilder

class PickMixRepository(private val dp: ServiceComponent) : PickMixService {

    /**
     * A getter rather than a stored value, so each read of the property builds a new request
     * Maybe.
     */
    override val pickMixOffers: Maybe<List<PickMixOffer>>
        get() = dp.getServiceProvider().createPlaybackService(false)
            .getPickMixOffers()
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }

    override fun getPickMixOffer(offerId: Long): Maybe<PickMixOffer> {
        val params = UrlParams()
            .withDefaults(dp)
            .putLong("of", offerId)
        return dp.getServiceProvider().createPlaybackService(false)
            .getPickMixOffer(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }

    override fun purchaseOffer(offer: PickMixOffer, billingPin: String): Maybe<String> {
        // Only fields marked with Gson's Expose annotation are serialized. The billing PIN is then
        // added to the same JSON object as billingpin, and the whole tree is sent as a string
        // body.
        val body = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJsonTree(offer)
        body.asJsonObject.addProperty("billingpin", billingPin)
        return dp.getServiceProvider().createPlaybackService(false).setPickMixOffer(body.toString())
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }
}
