package app.norvator.tv.norvator.pick_mix

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer

import io.reactivex.functions.BiFunction

// Passes the channels on; the offer is only needed to have been loaded.
internal object ChannelsSelector : BiFunction<PickMixOffer, List<Channel>, List<Channel>> {
    /**
     * The offer is ignored and the channels are returned unchanged.
     */
    override fun apply(offer: PickMixOffer, channels: List<Channel>): List<Channel> {
        return channels
    }

}
