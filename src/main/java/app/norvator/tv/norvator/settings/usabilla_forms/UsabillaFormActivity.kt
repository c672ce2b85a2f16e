/*
 * Hosts the feedback form in a toolbar screen. onCreate sets the title, sets the content frame's
 * bottom margin to the action-bar height, adds a hidden progress bar and registers a local close
 * receiver. It then requests the form only if no form fragment is already attached. The activity
 * passes itself as the form callback: formLoadSuccess adds the returned fragment under
 * FORM_FRAGMENT_TAG, while formLoadFail only logs. Both callbacks hide the progress bar. The
 * receiver finishes the activity on the close broadcast and is unregistered in onDestroy.
 */
package app.norvator.tv.norvator.settings.usabilla_forms

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewInitializer
import app.norvator.tv.norvator.base.BaseToolbarActivity
import app.norvator.tv.norvator.common.RunnableReceiver
import nl.wellaria.gelsennettv.R

class UsabillaFormActivity : BaseToolbarActivity(), UsabillaFormCallback {

    override fun getTrackingId(): String = "usabilla_feedback_page"

    /**
     * This receiver is registered through LocalBroadcastManager, so it only hears broadcasts sent
     * through that manager within this process.
     */
    private val usabillaCloser: BroadcastReceiver = RunnableReceiver(Runnable { finish() })
    private val FORM_FRAGMENT_TAG = "formFragmentTag"
    private val USABILLA_CLOSE_FORM_INTENT = "com.usabilla.closeForm"
    private val DEBUG_NO_ID_ERROR_MESSAGE = "Form Id isn't set in settings"
    private val closerFilter = IntentFilter(USABILLA_CLOSE_FORM_INTENT)
    /**
     * Assigned in setupProgressBar. It must be set before showFormIfAbsent or either form callback
     * touches it.
     */
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWithTitle(resources.getString(R.string.toolbar_usabilla_title))
        applyActionBarMargin()
        // This must run before showFormIfAbsent, which makes the progress bar visible.
        setupProgressBar()

        LocalBroadcastManager.getInstance(this).registerReceiver(usabillaCloser, closerFilter)

        showFormIfAbsent()
    }

    private fun setupProgressBar() {
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleLarge)
        progressBar.visibility = View.GONE

        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER

        progressBar.layoutParams = params

        findViewById<FrameLayout>(R.id.flContent).addView(progressBar)

    }

    private fun showFormIfAbsent() {
        // After recreation the fragment manager restores an attached form, so this check avoids
        // adding a second copy and leaves the spinner hidden.
        if (supportFragmentManager.findFragmentByTag(FORM_FRAGMENT_TAG) == null) {
            progressBar.visibility = View.VISIBLE
            ViewInitializer.checkViewDependencies(baseContext, ExApplication.getDataManager().getAppPreferences(), loadingState, this)
        }

    }

    override fun formLoadSuccess(form: Fragment) {
        progressBar.visibility = View.GONE
        // commitAllowingStateLoss lets the add proceed even if the callback arrives after state
        // has been saved, though the add may then be missing after a restore.
        supportFragmentManager.beginTransaction().add(R.id.flContent, form, FORM_FRAGMENT_TAG).commitAllowingStateLoss()
    }

    override fun formLoadFail() {
        progressBar.visibility = View.GONE
        Log.d(getTrackingId(), DEBUG_NO_ID_ERROR_MESSAGE)
    }

    private fun applyActionBarMargin() {
        val tv = TypedValue()
        val actionBarHeight: Int
        // complexToDimensionPixelSize converts the resolved dimension to pixels. For example, 56dp
        // at density 3.0 gives 168 px. If the attribute is absent, the margin falls back to 0.
        if (theme.resolveAttribute(android.support.design.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            actionBarHeight = 0
        }
        // The cast requires flContent's parent to be a CoordinatorLayout; any other parent throws
        // ClassCastException.
        val layoutParams = findViewById<FrameLayout>(R.id.flContent).layoutParams
        (layoutParams as CoordinatorLayout.LayoutParams).bottomMargin = actionBarHeight
    }

    /**
     * The Up/home item finishes the activity, and every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered here to match the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usabillaCloser)
    }
}
