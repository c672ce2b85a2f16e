/*
 * Feeds a list of channels into a RecyclerView through the HeaderAdapter hooks. getData replaces
 * the held list and redraws every row, and each item view is inflated from
 * discovery_channel_element. Binding loads the channel's large icon with Picasso and starts
 * playback of that channel when the image is tapped.
 */
package app.norvator.tv.norvator.homepage.m7discovery.channellist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel
import app.norvator.tv.norvator.openx.HeaderAdapter
import app.norvator.tv.norvator.playback.PlaybackIntents

import nl.wellaria.gelsennettv.R

class ChannelListAdapter : HeaderAdapter() {

    /**
     * Holds the last list passed to getData; getDataCount and bind both read it by position.
     */
    private val data: MutableList<Channel> = mutableListOf()

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createChannelViewHolder(parent, viewType)
    }

    override fun getDataCount(): Int {
        return data.size
    }

    /**
     * Replaces rather than appends: a call with two channels after one with five leaves exactly
     * two items.
     */
    fun getData(channels: List<Channel>) {
        this.data.clear()
        this.data.addAll(channels)
        notifyDataSetChanged()
    }

    fun createChannelViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.discovery_channel_element, parent, false)
        return ChannelViewHolder(view)
    }

    /**
     * The cast holds because onCreateItemViewHolder only ever returns a ChannelViewHolder.
     */
    override fun <T : RecyclerView.ViewHolder?> onBindItemViewHolder(holder: T, position: Int) {
        (holder as ChannelViewHolder).bind(position)
    }

    inner class ChannelViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(position: Int) {
            // The listener reads data[position] at tap time, so it uses whatever list is held at
            // that moment.
            view.findViewById<ImageView>(ViewIds.Id.imageView).setOnClickListener {
                getView().context.apply {
                    startActivity(PlaybackIntents.channelIntent(this, data[position]))
                }
            }

            ExApplication.getPicasso()
                    .load(UViewChannel.getUrlToImageForChannelLarge(data[position].iconUrl))
                    .into(view.findViewById<ImageView>(ViewIds.Id.imageView))
        }

        fun getView() = view
    }
}
