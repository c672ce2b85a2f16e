/*
 * Shows the live TV screen inside the drawer layout. A TvChannelsView is added first, and the
 * filter bar is built only after the channel presenter's loadData stream emits. Filter choices
 * flow from FilterPresenter through FilterListener into the channel presenter, and saved state
 * passes through FilterView.
 */
package app.norvator.tv.norvator.tv

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.view.MotionEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.abstract_channel_tabs.FilterPresenter
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.drawer.DrawerActivity
import app.norvator.tv.norvator.tvguide.DefaultFilterProvider
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import app.norvator.tv.norvator.tvguide.FilterView
import io.reactivex.functions.Consumer
import nl.wellaria.gelsennettv.R

class LiveTvActivity : DrawerActivity() {
    private var filterView: FilterContract.FilterView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWithTitleRes(R.string.tab_tv_name)

        val channelsView = TvChannelsView(this)
        contentLayout.addView(channelsView)
        val listener: ValueListener<List<Filter>> = FilterListener(channelsView)

        // setupFilterView runs on each emission of loadData, after both channels and favourites
        // have arrived; until then filterView stays null.
        channelsView.presenter.loadData().subscribe(Consumer<Unit> { setupFilterView(listener, savedInstanceState) })
    }

    private fun setupFilterView(listener: ValueListener<List<Filter>>, bundle: Bundle?) {
        val layout: CoordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        val dp = ExApplication.getDataManager()
        // The saved Bundle, which is null on a fresh start, is handed to both FilterPresenter and
        // FilterView.
        val filterPresenter = FilterPresenter(dp, listener, bundle, DefaultFilterProvider(dp, false, true))
        filterView = FilterView(this, layout, filterPresenter, bundle, contentLayout)
    }

    override fun getTrackingId(): String {
        return "live_page"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written here if loadData has not yet emitted, because filterView is still
        // null.
        filterView?.restoreState(outState)
        super.onSaveInstanceState(outState)
    }

    // Exceptions thrown while dispatching touch events are swallowed
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
        try {
            handled = super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
        }

        // Stays false when the superclass call threw.
        return handled
    }

    class FilterListener<T>(private val view: TvChannelsView) : ValueListener<T> {

        override fun give(value: T) {
            // The cast is unchecked: whatever T is, the value must be a List<Filter>.
            applyFilters(value as List<Filter>)
        }

        private fun applyFilters(list: List<Filter>) {
            view.presenter.applyFilters(list);
        }
    }
}
