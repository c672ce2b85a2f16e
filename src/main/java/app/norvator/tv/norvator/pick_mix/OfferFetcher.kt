package app.norvator.tv.norvator.pick_mix

import app.norvator.tv.norvator.ds.api.PickMixService
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer

import b.b.j_2
import b.b.d.f

internal class OfferFetcher(private val pickMixService: PickMixService) : f<List<PickMixOffer>, j_2<PickMixOffer>> {
  override fun a(offers: List<PickMixOffer>): j_2<PickMixOffer> {
    // Only the first offer is used. An empty list throws IndexOutOfBoundsException.
    return pickMixService.getPickMixOffer(offers[0].offer)
  }
}
