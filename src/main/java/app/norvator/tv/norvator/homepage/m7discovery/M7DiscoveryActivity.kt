/*
 * Shows the discovery page view under a titled toolbar with a top banner ad, and on SMS builds may
 * show a login prompt. onCreate builds the view, the prompt and two broadcast receivers. onStart
 * and onStop register and unregister those receivers with LocalBroadcastManager. An offer-change
 * broadcast refreshes the view. A recordings refresh broadcast stops it, and that receiver is only
 * registered when nPVR is enabled.
 */
package app.norvator.tv.norvator.homepage.m7discovery

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.RunnableReceiver
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.homepage.HomepageActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.pvr.PvrFilters
import kotlinx.android.synthetic.main.one_frame_drawer_layout_collapsing_banner.*
import nl.wellaria.gelsennettv.R

class M7DiscoveryActivity : HomepageActivity() {
    /**
     * Resolved on first use and shared by every method below, including the needsPermission check
     * that runs during onCreate.
     */
    private val dp: ServiceComponent by lazy { ExApplication.getDataManager() }
    private val view: M7DiscoveryView by lazy { M7DiscoveryView(this) }
    /**
     * Assigned in onCreate, which runs before onStart registers them, so lateinit access is
     * initialised by then.
     */
    private lateinit var recordingsUpdateReceiver: BroadcastReceiver
    private lateinit var offerChangedReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWithTitleResAndToolbar(R.string.tab_discovery_name, dp.flavorConstants.isFeatureAppLogoOnHomepage, view)
        if (needsPermission()) {
            showLoginPrompt()
        }
        // Binds a banner for the "discovery_top" ad slot into bannerView, with loadingState passed
        // in alongside it.
        loadBannerAd()
        recordingsUpdateReceiver = RunnableReceiver(Runnable {
            view.stop()
        })
        offerChangedReceiver = RunnableReceiver(Runnable {
            view.refresh()
        })
    }


    /**
     * The action-bar margin is switched on while the indefinite snackbar is shown and switched off
     * again when its action is pressed.
     */
    private fun showLoginPrompt() {
        ViewUtils.applyActionBarMargin(this, contentLayout, true)
        Snackbar.make(findViewById<View>(R.id.coordinatorLayout), getString(R.string.sms_login_prompt), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.sms_login_prompt_action)) {
                    // Marking the prompt handled makes needsPermission false on later creations,
                    // so the prompt is not offered again.
                    dp.getAppPreferences().markSmsLoginPromptHandled()
                    ViewUtils.applyActionBarMargin(this, contentLayout, false)
                    LoginActivity.start(this)
                }
                .show()
    }

    private fun loadBannerAd() {
        bannerView.bind(dp, AdType("discovery_top"), null, loadingState)
    }

    /**
     * All three must hold: for example, an SMS flavour whose prompt was never handled and that has
     * no logged-in user returns true, while logging in alone makes it false.
     */
    private fun needsPermission() =
            dp.flavorConstants.isSms && !dp.getAppPreferences().isSmsLoginPromptHandled() && !dp.getLoginGate().isLoggedIn


    override fun getLayoutResId(): Int =
        R.layout.one_frame_drawer_layout_collapsing_banner

    override fun onStart() {
        super.onStart()
        registerReceivers()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceivers()

    }

    private fun registerReceivers() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(offerChangedReceiver, IntentFilter("offerChanged"))
        // Uses the same isNpvrEnabled check as unregisterReceivers, so the recordings receiver is
        // unregistered under the same condition that registered it.
        if (PvrFilters.isNpvrEnabled(dp)) {
            localBroadcastManager.registerReceiver(recordingsUpdateReceiver, PvrFilters.getRefreshFilter())
        }
    }

    private fun unregisterReceivers() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(offerChangedReceiver)
        if (PvrFilters.isNpvrEnabled(dp)) {
            localBroadcastManager.unregisterReceiver(recordingsUpdateReceiver)
        }
    }

    override
    /**
     * A fixed identifier for this page, returned on every call.
     */
    fun getTrackingId(): String {
        return "discovery_page"
    }
}
