package app.norvator.tv.norvator.pick_mix

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer

import b.b.d.c_2

// Passes the channels on; the offer is only needed to have been loaded.
internal object ChannelsSelector : c_2<PickMixOffer, List<Channel>, List<Channel>> {
    /**
     * The offer is ignored and the channels are returned unchanged.
     */
    override fun a(offer: PickMixOffer, channels: List<Channel>): List<Channel> {
        return channels
    }

}
