/*
 * Function object that takes a new channel list and passes it to
 * DiscoverySectionView4.updateChannels, with the shared list and the RecyclerView's attached
 * adapter.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel

internal class ChannelListUpdateLambda(private val channels: MutableList<Channel>, private val recyclerView: RecyclerView) : (List<Channel>) -> Unit {

    override fun invoke(update: List<Channel>) {
        DiscoverySectionView4.updateChannels(channels, update, recyclerView.adapter!!)
    }

}
