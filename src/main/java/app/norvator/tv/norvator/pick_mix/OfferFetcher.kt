/*
 * Requests the full offer for the first entry of the loaded offer list, so an empty list makes the
 * Maybe chain end in an error.
 */
package app.norvator.tv.norvator.pick_mix

import app.norvator.tv.norvator.ds.api.PickMixService
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class OfferFetcher(private val pickMixService: PickMixService) : Function<List<PickMixOffer>, Maybe<PickMixOffer>> {
  override fun apply(offers: List<PickMixOffer>): Maybe<PickMixOffer> {
    return pickMixService.getPickMixOffer(offers[0].offer)
  }
}
