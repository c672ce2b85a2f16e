/*
 * Base holder for EPG slider rows, holding a timestamp and at most one Rx subscription at a time.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.support.v7.widget.RecyclerView
import android.view.View

import io.reactivex.disposables.Disposable

abstract class EpgSliderBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var subscription: Disposable? = null
    var timestamp: Long = -1

    fun setSubscription(subscription: Disposable?) {
        // Dispose the old subscription first so a recycled row drops its earlier work before
        // taking new work.
        this.subscription?.dispose()
        this.subscription = subscription
    }
}
