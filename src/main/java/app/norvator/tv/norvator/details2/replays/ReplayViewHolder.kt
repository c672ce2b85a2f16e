/*
 * Binds one replay row: title, broadcast start and duration, availability text, channel icon, a
 * play state and an optional load-more button. The adapter calls bind for every row, then calls
 * showLoadMore only for the flagged row. Because rows are recycled, bind resets every view a row
 * might still show for its previous item. The play state picks one of three looks and sets or
 * clears the row's click handler to match.
 */
package app.norvator.tv.norvator.details2.replays

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.common.ViewUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UViewProgram
import app.norvator.tv.norvator.network.DefaultDrawables
import nl.wellaria.gelsennettv.R

class ReplayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        replayItem: ReplayItem,
        isLoggedIn: Boolean,
        isNowPlaying: Boolean,
        replayAvailabilityInDays: Int,
        dp: ServiceComponent,
        onPlayButtonClickListener: (Program, Channel) -> Unit
    ) {
        // This only hides the container; showLoadMore, which the adapter calls after bind, is the
        // sole place it becomes visible again.
        if (!replayItem.isLoadMoreItem) {
            itemView.findViewById<FrameLayout>(ViewIds.Id.load_more_container).visibility = View.GONE
        }

        with(replayItem.program) {
            val programName = itemView.findViewById<TextView>(ViewIds.Id.program_title)
            programName.text = UViewProgram.getProgramTitleWithSeasonAndEpisodeIfAvailable(this, itemView.context)

            // Here isNowPlaying says whether the program is the adapter's current program, not the
            // item's isPlaying flag.
            updatePlayState(replayItem, isLoggedIn, isNowPlaying, onPlayButtonClickListener, dp)

            val programTime = itemView.findViewById<TextView>(ViewIds.Id.broadcast_date_text)
            programTime.text = formatBroadcastDate(this)

            val availabilityText = itemView.findViewById<TextView>(ViewIds.Id.availability_text)
            availabilityText.text = UViewProgram.getReplayAvailability(this, itemView.context, replayAvailabilityInDays)

            val channelIcon = itemView.findViewById<ImageView>(ViewIds.Id.channel_icon)
            val imageUrl = UViewChannel.getUrlToImageForChannel(replayItem.channel)
            ViewUtils.loadImage(
                channelIcon, imageUrl,
                null, null, true,
                DefaultDrawables.getDefaultChannelIcon(itemView.context)
            )
        }
    }

    fun showLoadMore(onLoadMoreClickListener: () -> Unit) {
        itemView.findViewById<FrameLayout>(ViewIds.Id.load_more_container).visibility = View.VISIBLE

        // Each call replaces the previous handler, so a recycled row does not keep an earlier
        // row's action.
        itemView.findViewById<AppCompatButton>(ViewIds.Id.load_more_button).setOnClickListener {
            onLoadMoreClickListener()
        }
    }

    private fun formatBroadcastDate(program: Program): String {
        // Joins the start date text and the duration text with " - " between them.
        return "" + UViewProgram.getStartDateString(program, itemView.context) + " - " +
                UViewProgram.getProgramDuration(program, itemView.context)
    }

    // Shows the "playing" label, a clickable play icon, or neither.
    private fun updatePlayState(replayItem: ReplayItem, isLoggedIn: Boolean, isNowPlaying: Boolean, onPlayButtonClickListener: (Program, Channel) -> Unit, serviceComponent: ServiceComponent) {
        // A playing item shows the label, hides the play icon and is not clickable, whatever the
        // login or channel state.
        if (replayItem.isPlaying) {
            itemView.setOnClickListener(null)
            itemView.findViewById<ImageView>(ViewIds.Id.play_icon).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.Id.playing_label).visibility = View.VISIBLE
        } else if (!replayItem.isPlaying && isLoggedIn && !isNowPlaying && UChannel.isReplayable(replayItem.channel, serviceComponent)) {
            itemView.setOnClickListener {
                onPlayButtonClickListener.invoke(replayItem.program, replayItem.channel)
            }
            itemView.findViewById<View>(ViewIds.Id.playing_label).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.Id.play_icon).visibility = View.VISIBLE
        } else {
            // Every other case, such as a logged-out user, hides both views and clears the click,
            // so a recycled row cannot start its previous item.
            itemView.setOnClickListener(null)
            itemView.findViewById<ImageView>(ViewIds.Id.play_icon).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.Id.playing_label).visibility = View.GONE
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): ReplayViewHolder {
            // The view is inflated with attachToRoot false because RecyclerView attaches row views
            // itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.details_replay_item_layout, parent, false)
            return ReplayViewHolder(v)
        }
    }
}
