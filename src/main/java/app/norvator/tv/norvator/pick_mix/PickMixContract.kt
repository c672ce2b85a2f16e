/*
 * Defines the bundle keys and the two interfaces through which the channel pick screen's view and
 * presenter talk to each other. The view renders selection counts, channel lists, ranges and
 * prompts; the presenter receives lifecycle calls, picks and removals, and writes or restores its
 * state through a Bundle.
 */
package app.norvator.tv.norvator.pick_mix

import android.os.Bundle

interface PickMixContract {
    // static variables:

    companion object {
        /**
         * Keys under which picked channels, availability and offer data are stored in a Bundle.
         */
        val PICKED_KEY = "picked"
        val AVAIABLE_KEY = "available"
        val OFFER_KEY = "offer"
    }

    interface PickMixView {
        fun setLoading(loading: Boolean)

        fun showSelection(picked: Int, max: Int)
        fun showChannelMessage(message: Int, channelType: String)

        fun showItemCount(count: Int)
        fun showChannels(channels: List<String>)

        fun showTimings(articleId: Long, availabilityId: Long, offerId: Long)

        fun setBlocked(canAdd: Boolean)

        fun showRange(from: Int, to: Int)

        fun clearChannels()


        fun showPicked(pickedChannels: List<String>)
        fun showPinPrompt()
        fun closeScreen()
    }

    interface Presenter {
        fun onStart()

        /**
         * PickMixAdapter binds this method as the click callback for each filled slot.
         */
        fun onPickClick(channelName: String)

        fun onChannelRemoved(channelName: String)

        fun onStop()

        fun onSaveClicked()

        fun saveState(bundle: Bundle)

        fun isPicked(channelName: String): Boolean

        fun restoreState(extras: Bundle?)
    }
}
