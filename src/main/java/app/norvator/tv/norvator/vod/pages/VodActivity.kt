/*
 * Shows a screen of tabs built from the owners of the type given in the intent, with a filter
 * panel whose choices are pushed to every tab. onCreate reads the intent extras and any saved
 * filters first, adds the tab view to the content layout, then has an OwnerLoader fetch owners.
 * The callback turns the owners into tab items through UViewVod and builds the filter view. The
 * chosen filters live in one list that is attached to new tabs, sent to existing tabs when it
 * changes, and saved with the tab state. While the window is attached, an "offerChanged" local
 * broadcast reloads the owners and rebuilds the tabs.
 */
package app.norvator.tv.norvator.vod.pages

import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.MotionEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.RunnableReceiver
import app.norvator.tv.norvator.drawer.DrawerActivity
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.tabs.TabStateManager
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import app.norvator.tv.norvator.tvguide.FilterView
import app.norvator.tv.norvator.vod.OwnerLoader
import app.norvator.tv.norvator.vod.filter.OwnerFilterPresenter
import nl.wellaria.gelsennettv.R

open class VodActivity :DrawerActivity() {

    /**
     * Restores saved tab page state in setupTabs and reapplies it each time setTabs receives a new
     * tab list.
     */
    private val tabViewPageStateManager :TabStateManager = TabStateManager()
    /**
     * Filters currently in force; filled from saved state, replaced in applyFilters and copied
     * into each tab's arguments.
     */
    private val lastChoosenFilters :ArrayList<Filter> = ArrayList()
    /**
     * Count of tabs last passed to setTabs; it bounds the update loop in applyFilters.
     */
    private var numberOfTabs: Int  =-1
    /**
     * The lambda reads mOwnersPresenter only when it runs, and the receiver is registered in
     * onAttachedToWindow, after onCreate has set the presenter.
     */
    private val mOfferChangedReceiver = RunnableReceiver (Runnable {  mOwnersPresenter.loadOwners(mOnOwnersAvailable) })
    private lateinit var mOwnersPresenter: OwnerLoader
    private var filterView: FilterContract.FilterView? = null
    private lateinit var mTabsView: TabsView
    private lateinit var mOwnersType : OwnerType
    private lateinit var mTitle: String

    /**
     * The reload path rebuilds only the tabs and keeps the filter view built on the first load.
     */
    private val mOnOwnersAvailable = (object : ValueListener<List<Owner>> {
        override fun give(owners: List<Owner>) {
            UViewVod.addTabsByOwners(mOwnersPresenter, owners, this@VodActivity, null, object : ValueListener<List<TabsView.TabItem>>{
                override fun give(items: List<TabsView.TabItem>) {
                    setTabs(items)
                }
            })
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupTabs, which reads mTitle, and before the OwnerLoader is built from
        // mOwnersType, or the lateinit reads throw.
        restoreAdditionalState(savedInstanceState)
        setupTabs(savedInstanceState)
        val dataManager = ExApplication.getDataManager()
        val availabilityEvents = loadingState
        mOwnersPresenter = OwnerLoader(dataManager, mOwnersType, availabilityEvents)
        mOwnersPresenter.loadOwners(object : ValueListener<List<Owner>> {
            override fun give(owners: List<Owner>) {
                UViewVod.addTabsByOwners(mOwnersPresenter, owners,  this@VodActivity, null, object : ValueListener<List<TabsView.TabItem>>{
                    override fun give(items: List<TabsView.TabItem>) {
                        setTabs(items)
                    }
                })
                // The filter view is built only on this first load, with the saved state, so a
                // recreated activity reopens with its earlier choices.
                setupFilterView(owners, savedInstanceState)
            }
        })
    }

    private fun setupFilterView(owners: List<Owner>, savedInstanceState: Bundle?) {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        val filterPresenter = createFilterPresenter(savedInstanceState, owners)
        filterView = FilterView(this, coordinatorLayout, filterPresenter, savedInstanceState, contentLayout)
    }

    private fun createFilterPresenter(savedInstanceState: Bundle?, owners: List<Owner>): FilterContract.FilterPresenter {
        val dataManager = ExApplication.getDataManager()
        val valueListener : ValueListener<List<Filter>> =  object: ValueListener<List<Filter>>{
            override fun give(filters: List<Filter>) {
                applyFilters(ArrayList(filters))
            }
        }
        // Uses the saved bundle when it has the "filters" key, else starts the presenter from the
        // loaded owners.
        return if (savedInstanceState != null && savedInstanceState.containsKey("filters"))
            OwnerFilterPresenter(dataManager, valueListener, savedInstanceState)
        else
            OwnerFilterPresenter(dataManager, valueListener, owners)
    }


    private fun restoreAdditionalState(savedInstanceState: Bundle?) {
        val intent = intent
        val extras = intent.extras

        if (savedInstanceState != null && savedInstanceState.containsKey(FILTERS)) {
         lastChoosenFilters.addAll(savedInstanceState.getParcelableArrayList<Filter>(FILTERS))
        }

        // The activity cannot start without both OWNERS_TYPE and EXTRA_TITLE in the intent extras,
        // since the cast and lateinit assignments throw on a missing value.
        mOwnersType = extras.getSerializable(OWNERS_TYPE) as OwnerType
        mTitle = extras.getString(EXTRA_TITLE)
    }

    private fun setupTabs(state: Bundle?) {
        showWithTitle(mTitle)
        mTabsView = TabsView(this)
        val contentLayout = contentLayout
        contentLayout.addView(mTabsView)
        tabViewPageStateManager.restoreState(state, false)
    }

    private fun setTabs(items: List<TabsView.TabItem>) {
        numberOfTabs = items.size
        for (item in items) {
            // Each tab receives the current filters, so a tab created after a reload starts
            // already filtered.
            item.arguments.putParcelableArrayList(VodActivity.FILTERS, lastChoosenFilters)
        }
        mTabsView.setData(items)
        // Saved tab state is applied only after the new items are set on the view.
        tabViewPageStateManager.applyState(mTabsView, items)
    }

    private fun applyFilters(newFilters: ArrayList<Filter>) {
        // ArrayList equality compares elements in order, so the same filters in the same order
        // send nothing, while a reordering counts as a change.
        if (newFilters != lastChoosenFilters) {
            val args = Bundle()
            lastChoosenFilters.clear()
            lastChoosenFilters.addAll(newFilters)
            args.putParcelableArrayList(VodActivity.FILTERS, newFilters)
            // Before the first tab list arrives numberOfTabs is -1, so 0 until -1 is empty and no tab
            // receives an update.
            for (i in 0 until numberOfTabs) {
               mTabsView . sendBundleUpdate(args, i)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves tab state, then filters, then lets the filter view write its own state; filterView
        // stays null until owners have loaded.
        tabViewPageStateManager.saveState(outState, mTabsView)
        outState.putParcelableArrayList(VodActivity.FILTERS, lastChoosenFilters)
        if (filterView!=null){
            filterView!!. restoreState(outState)
        }
        super.onSaveInstanceState(outState)
    }


    enum class ContentKind {
        SERIES, MOVIES, FEED, HOMEFEED
    }

    override fun getTrackingId() : String? {
        // Maps the owner type to its tracking id; any other type returns null.
        return when (mOwnersType){
            OwnerType.TVOD-> "moviego_page"
            OwnerType.SVOD -> "moviegounl_page"
            OwnerType.ANTENA -> "antena_page"
            OwnerType.VOYO -> "voyo_page"
            OwnerType.KOOLNET-> "koolnet_page"
            else ->{
                null
            }
        }
    }



    override fun onAttachedToWindow() {
        // Registration is paired with onDetachedFromWindow, so reloads happen only while the
        // window is attached.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOfferChangedReceiver, IntentFilter("offerChanged"))
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOfferChangedReceiver)
        super.onDetachedFromWindow()

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
            // exceptions thrown while dispatching touch events are ignored
            try {
                handled = super.dispatchTouchEvent(ev)
            }catch (e :  Exception){

            }
        // If dispatching threw, this stays false and the event is reported as not handled.
        return handled
    }

    companion object {

        /**
         * Keys for the intent extras; FILTERS also keys the saved state and each tab's arguments.
         */
        const val OWNERS_TYPE = "VodActivity.extra_type"
        const val EXTRA_TITLE = "VodActivity.extra_title"
        const val FILTERS = "VodActivity.extra_filters"
    }
}
