/*
 * Adapts a two-argument function into a ChannelClickListener, so a channel click runs the supplied
 * action with that click's context and channel.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.content.Context
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener

internal class ChannelClickForwarder2(private val runDefaultAction: (Context, Channel) -> Unit) : ChannelClickListener {

    override fun onChannelClicked(context: Context, channel: Channel) {
        runDefaultAction(context, channel)
    }

}
