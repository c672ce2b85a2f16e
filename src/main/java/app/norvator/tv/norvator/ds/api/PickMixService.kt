/*
 * Declares PickMix offer access: listing offers, loading one by id, and buying one with a PIN.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import io.reactivex.Maybe

interface PickMixService {

    val pickMixOffers: Maybe<List<PickMixOffer>>

    fun getPickMixOffer(offerId: Long): Maybe<PickMixOffer>

    fun purchaseOffer(offer: PickMixOffer, pin: String): Maybe<String>

    companion object
}
