/*
 * Shows a full-screen list for one discovery section that arrives as JSON under
 * EXTRA_CONTENT_TYPE. onCreate decodes the section from saved state or the launching intent and
 * builds a DiscoveryViewAllView for it; if nothing decodes, it shows plain content instead. When
 * the section has a "more" entry with both a title and a uri, an indefinite snackbar offers to
 * open that uri. onSaveInstanceState writes the section back as JSON, so a recreated activity
 * decodes the same section.
 */
package app.norvator.tv.norvator.homepage.m7discovery.view_all

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.R
import android.support.design.widget.Snackbar
import android.view.MenuItem
import android.view.ViewGroup
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base.BaseToolbarActivity
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.webpage.DeepLinkOpener
import com.google.gson.Gson

class DiscoveryViewAllActivity : BaseToolbarActivity() {

    override fun getTrackingId(): String = "viewall_page"

    private var mElement: DiscoverySection? = null
    private var mView: DiscoveryViewAllView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run first, because it is the only place that sets mElement and every step
        // below reads it.
        restoreAdditionalState(savedInstanceState)

        mElement?.run {
            val view = DiscoveryViewAllView(this@DiscoveryViewAllActivity, this)
            mView = view
            showWithTitleAndView(this.title, view)
        }

        if (mElement == null) {
            showPlainContent()
        }

        val contentLayout = findViewById<ViewGroup>(R.id.container)

        // A snackbar appears only when both title and uri are non-empty; if either is null or
        // empty, the let block returns early and nothing is shown.
        mElement?.more?.let { section ->
            if (section.title.isNullOrEmpty()) return@let
            if (section.uri.isNullOrEmpty()) return@let

            // The checks just above have already ruled out null and empty values for both fields.
            val title: String = section.title!!
            val uri: String = section.uri!!
            ViewUtils.applyActionBarMargin(this, contentLayout, true)
            val message = Snackbar
                    .make(contentLayout, title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(nl.wellaria.gelsennettv.R.string.snackbar_action_go) {
                        // The click is logged as access_<uri> first, then the uri is opened as a
                        // deep link through an intent.
                        ExApplication.getDataManager().analyticsAgent.logAccessPage(uri)
                        val opener = DeepLinkOpener(this, ExApplication.getDataManager())
                        val intent = Intent()
                        intent.data = Uri.parse(uri)
                        opener.handleIntent(intent)
                    }
            message.show()
        }
    }

    private fun restoreAdditionalState(savedInstanceState: Bundle?) {
        // Saved state is checked before the intent, so a recreated activity uses the section it
        // saved itself.
        val extras = if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CONTENT_TYPE))
            savedInstanceState
        else
            intent.extras

        if (extras != null && extras.containsKey(EXTRA_CONTENT_TYPE)) {
            mElement = Gson().fromJson(extras.getString(EXTRA_CONTENT_TYPE),
                    DiscoverySection::class.java)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish(); return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // custom save or restore

    override fun onSaveInstanceState(outState: Bundle?) {
        // When mElement is null, Gson writes the JSON text null, which decodes back to null on
        // restore, so onCreate again falls back to plain content.
        outState?.putString(EXTRA_CONTENT_TYPE, Gson().toJson(mElement))

        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * The same key is used for the launching intent's extra and for the saved-state bundle.
         */
        const val EXTRA_CONTENT_TYPE = "app.norvator.tv.norvator.homepage.discovery.view_all.DiscoveryViewAllActivity-EXTRA_CONTENT_TYPE"
    }
}
