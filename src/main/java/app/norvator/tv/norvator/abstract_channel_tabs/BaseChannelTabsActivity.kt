/*
 * Hosts a tabbed channel screen inside the drawer activity and connects a filter panel to it.
 * onCreate builds the TabsView, lets the subclass restore its own state, and then creates a
 * FilterView backed by a FilterPresenter. That presenter forwards the chosen filters to the
 * subclass-supplied presenter. Offer and favourites broadcasts are handled only while the window
 * is attached, and saving state passes the bundle through the filter view and then the presenter.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.MotionEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common2.FavoritesUtil
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.drawer.DrawerActivity
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import app.norvator.tv.norvator.tvguide.FilterView
import nl.wellaria.gelsennettv.R

abstract class BaseChannelTabsActivity : DrawerActivity(), ChannelTabsContract.View {
    /**
     * Assigned only in setupFilterView, so onSaveInstanceState relies on onCreate having run
     * first.
     */
    private lateinit var filterView: FilterContract.FilterView
    /**
     * Never assigned here, so a subclass has to set it before the filter listener, a broadcast or
     * onSaveInstanceState uses it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ChannelTabsContract.Presenter
    override lateinit var tabsView: TabsView

    abstract val screenTitle: String

    abstract fun createFilterProvider(dp: ServiceComponent): FilterContract.FilterListener

    abstract fun restoreAdditionalState(savedState: Bundle?)

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        showWithTitle(screenTitle)
        tabsView = TabsView(this)
        tabsView.setBlackTitle()
        contentLayout.addView(tabsView)
        // Runs before setupFilterView, so subclass state is in place before createFilterProvider
        // is called.
        restoreAdditionalState(savedState)

        setupFilterView(object : ValueListener<List<Filter>> {
            override fun give(item: List<Filter>?) {
                // FilterPresenter calls this after restoring or loading its filters, and only the
                // chosen ones are passed.
                presenter.showFilters(item)
            }
        }, savedState)
    }

    private fun setupFilterView(
        listener: ValueListener<List<Filter>>,
        savedState: Bundle?
    ) {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        val dp = ExApplication.getDataManager()
        filterView = FilterView(
            this,
            coordinatorLayout,
            FilterPresenter(dp, listener, savedState, createFilterProvider(dp)),
            savedState,
            contentLayout
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The filter view writes into outState first, and the bundle the presenter returns is the
        // one the superclass saves.
        filterView.restoreState(outState)
        return super.onSaveInstanceState(presenter.saveState(outState))
    }

    override fun onAttachedToWindow() {
        // Both receivers are registered here and unregistered in onDetachedFromWindow, so they
        // only fire while the window is attached.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mOfferChangedReceiver, IntentFilter("offerChanged"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(favoritesChangedReceiver, IntentFilter(FavoritesUtil.favoritesChangedAction))
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOfferChangedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(favoritesChangedReceiver)
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Any exception thrown while dispatching a touch is caught, and the event is then reported
        // as not handled.
        return try {
            super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            false
        }
    }

    private val mOfferChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An offer change passes null rather than a filter list.
            presenter.showFilters(null)
        }
    }

    private val favoritesChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.clearFilters()
        }
    }
}
