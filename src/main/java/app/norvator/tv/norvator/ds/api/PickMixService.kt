package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import b.b.j_2

/**
 * Offers are listed, fetched by id and bought with a PIN.
 */
interface PickMixService {

    fun getPickMixOffers(): j_2<List<PickMixOffer>>

    fun getPickMixOffer(offerId: Long): j_2<PickMixOffer>

    fun purchaseOffer(offer: PickMixOffer, pin: String): j_2<String>

    companion object
}
