package app.norvator.tv.norvator.tvguide.epgSlider

import android.support.v7.widget.RecyclerView
import android.view.View

import b.b.b.b_2

abstract class EpgSliderBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var subscription: b_2? = null
    var timestamp: Long = -1

    /**
     * Disposes the previous subscription first; passing null only releases the current one.
     */
    fun setSubscription(subscription: b_2?) {
        this.subscription?.dispose()
        this.subscription = subscription
    }
}
