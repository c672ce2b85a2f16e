package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.Params
import app.norvator.tv.norvator.ds.common.ApiRequest
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import b.b.j_2
import com.google.gson.GsonBuilder

class PickMixRepository(private val dp: ServiceComponent) : PickMixService {

    override val pickMixOffers: j_2<List<PickMixOffer>>
        get() = dp.webRequest().getEpgApi(false)
            .getPickMixOffers()
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }

    override fun getPickMixOffer(offerId: Long): j_2<PickMixOffer> {
        // Here "of" carries the offer id, while ProductRepository sends a product flag under the
        // same key.
        val params = Params()
            .addDefault(dp)
            .addParam("of", offerId)
        return dp.webRequest().getEpgApi(false)
            .getPickMixOffer(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }

    override fun purchaseOffer(offer: PickMixOffer, billingPin: String): j_2<String> {
        val body = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJsonTree(offer)
        // For any non-null object, toJsonTree gives a JSON object, so asJsonObject holds here; a
        // non-object tree would make it throw.
        body.asJsonObject.addProperty("billingpin", billingPin)
        return dp.webRequest().getEpgApi(false).purchase(body.toString())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }
}
