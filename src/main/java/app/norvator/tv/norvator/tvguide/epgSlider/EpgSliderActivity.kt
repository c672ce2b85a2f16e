/*
 * Hosts the TV guide slider screen in a toolbar activity with an ad banner. onCreate places the
 * view, binds the banner and sets up the filter view on the coordinator layout. It also creates
 * and registers three local broadcast receivers, which reload reminders, recordings or favourite
 * channels in the view when they change. onDestroy unregisters the same three receivers, and the
 * home button closes the activity.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.MenuItem
import android.view.View
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.base.BaseToolbarActivity
import app.norvator.tv.norvator.common.RunnableReceiver
import app.norvator.tv.norvator.ds.common2.FavoritesUtil
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.openx.BannerView
import app.norvator.tv.norvator.pvr.PvrFilters
import nl.wellaria.gelsennettv.R

class EpgSliderActivity : BaseToolbarActivity() {

    private val dp by lazy { ExApplication.getDataManager() }

    /**
     * Created on first use and then shared by onCreate and every receiver, so all reloads hit the
     * same view instance.
     */
    private val view by lazy {
        EpgSliderView(this)
    }

    /**
     * These are lateinit. createReceivers must run before registerReceivers or
     * unregisterReceivers, otherwise reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var remindersChangedReceiver: BroadcastReceiver
    private lateinit var recordingsChangedReceiver: BroadcastReceiver
    private lateinit var favoritesChangedReceiver: BroadcastReceiver

    override fun getLayoutResId() = R.layout.one_frame_drawer_layout_collapsing_banner

    override fun getTrackingId() = "epg_slider_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWithTitleResAndToolbar(R.string.tab_tv_guide_name, false, view)
        setupBanner()
        // Creation comes before registration because registerReceivers reads the lateinit
        // receivers.
        createReceivers()
        setupCoordinator()
        registerReceivers()
    }

    private fun setupCoordinator() {
        val coordinator = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        view.initFilterView(coordinator, contentLayout)
    }

    private fun createReceivers() {

        // Each receiver triggers exactly one view reload, so one kind of change never refreshes
        // the other data.
        remindersChangedReceiver = RunnableReceiver(Runnable {
            view.loadReminders()
        })

        recordingsChangedReceiver = RunnableReceiver(Runnable {
            view.loadRecordings()
        })

        favoritesChangedReceiver = RunnableReceiver(Runnable {
            view.loadFavoriteChannels()
        })
    }

    private fun setupBanner() {
        findViewById<BannerView>(ViewIds.Id.bannerView)
                .bind(this@EpgSliderActivity.dp, AdType("guide"), null, loadingState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Receivers live from onCreate to onDestroy rather than per start/stop. This means the
        // view may reload while the activity is in the background.
        unregisterReceivers()
    }

    /**
     * All three are on LocalBroadcastManager, so only broadcasts sent through the same in-process
     * manager reach them.
     */
    private fun registerReceivers() = LocalBroadcastManager.getInstance(this).let {
        it.registerReceiver(remindersChangedReceiver, UReminder.REMINDER_INTENT_FILTER)
        it.registerReceiver(recordingsChangedReceiver, PvrFilters.getRefreshFilter())
        it.registerReceiver(favoritesChangedReceiver, IntentFilter(FavoritesUtil.favoritesChangedAction))
    }

    private fun unregisterReceivers() = LocalBroadcastManager.getInstance(this).let {
        it.unregisterReceiver(remindersChangedReceiver)
        it.unregisterReceiver(recordingsChangedReceiver)
        it.unregisterReceiver(favoritesChangedReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The up button simply finishes this activity instead of navigating to a declared parent.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
