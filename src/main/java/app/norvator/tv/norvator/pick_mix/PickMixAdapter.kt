/*
 * Backs a grid of channel picks with a fixed-size list of channel names in which an empty string
 * marks an unfilled slot. setPlaceholders must run first to size the list; setChannels,
 * updateChannel and removeChannel then only fill, replace or shift entries and keep the size. Each
 * holder loads the channel icon from a URL built from the service provider's base URL, and a click
 * forwards the channel name to the presenter's onPickClick.
 */
package app.norvator.tv.norvator.pick_mix

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel

import com.squareup.picasso.Picasso

import nl.wellaria.gelsennettv.R

class PickMixAdapter(private val presenter: PickMixContract.Presenter, private val dp: ServiceComponent) : RecyclerView.Adapter<PickMixAdapter.ItemViewHolder>() {

    /**
     * Its size is set only by setPlaceholders; removeChannel appends a placeholder for each one it
     * removes.
     */
    private val data = mutableListOf<String>()
    private var isBlocked = false

    /**
     * With count 3 the list becomes three empty slots; with count 0 or less the range 1..count is
     * empty and the list ends up empty.
     */
    fun setPlaceholders(count: Int) {
        data.clear()
        for (i in 1..count)
            data.add("")
        notifyDataSetChanged()
    }

    /**
     * There is no call that clears the flag; for filled items it only switches the background to
     * the inactive drawable, and the click listener is still set.
     */
    fun blockClicks() {
        isBlocked = true
        notifyDataSetChanged()
    }

    /**
     * Overwrites slots from index 0 in order, so the list must already hold at least
     * channelsNames.size slots; with 5 placeholders and 2 names, slots 0 and 1 are filled and 2 to
     * 4 stay empty.
     */
    fun setChannels(channelsNames: List<String>) {
        channelsNames.forEachIndexed { index, s -> data[index] = s }
        notifyItemRangeChanged(0, channelsNames.size)
    }

    fun updateChannel(position: Int, channelName: String) {
        data[position] = channelName
        notifyItemChanged(position)
    }

    /**
     * Removing index 1 from 5 slots shifts the rest left and appends an empty slot, then rebinds
     * positions 1 to 4 (count 5 - 1).
     */
    fun removeChannel(position: Int) {
        data.removeAt(position)
        data.add("")
        notifyItemRangeChanged(position, data.size - position)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The presenter's onPickClick is passed as the click callback and receives the bound
        // channel name.
        holder.bind(data[position], isBlocked, presenter::onPickClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pick_mix_item, parent, false)
        return ItemViewHolder(view, dp)
    }

    class ItemViewHolder(itemView: View, private val dp: ServiceComponent) : RecyclerView.ViewHolder(itemView) {

        private var image: ImageView = itemView.findViewById<ImageView>(R.id.image)
        private var container: View = itemView.findViewById(R.id.container)

        fun bind(channelName: String, isBlocked: Boolean, click: (String) -> Unit) {
            // Placeholders get no image and no click listener.
            if (channelName.isEmpty()) {
                container.setOnClickListener(null)
                container.setBackgroundResource(R.drawable.pick_mix_bg)
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                container.setOnClickListener { click(channelName) }
                // Blocked filled items keep the plain background that placeholders use.
                container.setBackgroundResource(if (isBlocked) R.drawable.pick_mix_bg else R.drawable.pick_mix_active_bg)
                // The placeholder drawable shows until Picasso finishes loading the icon into the
                // view.
                Picasso.with(itemView.context)
                    .load(UViewChannel.getUrlToImageForChannel(
                        UChannel.buildChannelIconUrl(dp.getServiceProvider().baseUrl, channelName)))
                    .placeholder(ContextCompat.getDrawable(itemView.context, R.drawable.channel_default_icon))
                    .into(image)
            }
        }
    }

}
