/*
 * Shows the video tabs of one owner, read from the intent extras, in a tab view placed in the
 * content layout and titled with the owner's name. Tabs are loaded through an OwnerLoader and
 * UViewVod.addTabsByOwners, then filled in and given the tab page state restored from the saved
 * bundle, which is saved again with the instance state. Each load, including reloads on the local
 * "offerChanged" broadcast while the window is attached, asks for the parental PIN for adult
 * owners, and a result other than OK finishes the activity.
 */
package app.norvator.tv.norvator.vod

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.MenuItem
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base.BaseToolbarActivity
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.tabs.TabStateManager
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity

class OwnerActivity : BaseToolbarActivity() {

    /**
     * Matched in onActivityResult; any non-OK result for it finishes the activity.
     */
    private val REQUEST_PIN_CHECKED = 55

    // model
    private lateinit var mOwner: Owner

    // presenters
    private lateinit var mOwnersPresenter: OwnerLoader

    // views
    private lateinit var mTabsView: TabsView

    private val tabViewPageStateManager = TabStateManager()

    // listen to change of the offer and reload/refresh tabs
    private val mOfferChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = loadTabs()
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Must precede loadTabs, which reads mOwner, and restoreAdditionalState must create
        // mTabsView before any tabs result is applied.
        readOwnerExtra()
        restoreAdditionalState(savedState)
        mOwnersPresenter = OwnerLoader(ExApplication.getDataManager(), null, this.loadingState)
        loadTabs()
    }

    private fun readOwnerExtra() {
        mOwner = intent.extras.getSerializable("OwnerActivity.extra_owner") as Owner
    }

    private fun restoreAdditionalState(bundle: Bundle?) {
        showPlainContent()
        mTabsView = TabsView(this)
        contentLayout.addView(mTabsView)

        tabViewPageStateManager.restoreState(bundle, false)

    }

    private fun loadTabs() {
        // adult owners require the parental PIN
        if (OwnerUtils.isOwnerAdult(mOwner)) {

            // Only starts the prompt; tab loading below goes ahead without waiting for the PIN
            // result.
            ParentalPinActivity.startForResult(this, REQUEST_PIN_CHECKED)
        }
        // The owner is passed as a one-element list, and the untyped result is cast to tab items
        // before onTabsLoaded.
        UViewVod.addTabsByOwners(mOwnersPresenter, listOf(mOwner), this, null) { onTabsLoaded(it as List<TabsView.TabItem>?) }
    }

    private fun onTabsLoaded(data: List<TabsView.TabItem>?) {
        // A null result leaves the current tabs unchanged.
        if (data == null) {
            return
        }

        mTabsView.setData(data)

        // Runs after setData so the saved tab state is applied to the filled tabs.
        tabViewPageStateManager.applyState(mTabsView, data)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // configure the action bar for this owner
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setTitle(mOwner.name as CharSequence)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        tabViewPageStateManager.saveState(outState, mTabsView)
        super.onSaveInstanceState(outState)
    }

    override fun getTrackingId(): String {
        return "vod_filter_page"
    }

    override fun onAttachedToWindow() {
        // Paired with unregistering in onDetachedFromWindow, so offer changes reload tabs only
        // while the window is attached.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOfferChangedReceiver, IntentFilter("offerChanged"))
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOfferChangedReceiver)
        super.onDetachedFromWindow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PIN_CHECKED) {
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }


    }

    companion object

}
