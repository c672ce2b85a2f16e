/*
 * Shows the video list of one feed inside the drawer screen, titled with the feed's name, taking
 * the feed and the list's arguments from the launching intent's extras. For adult feeds every
 * resume asks for the parental PIN, and a result other than OK closes the screen.
 */
package app.norvator.tv.norvator.vod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.norvator.tv.norvator.drawer.DrawerActivity
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.feed.UFeed
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity

class FeedActivity : DrawerActivity() {

    /**
     * Set by the PIN result, which arrives before onResume, so it suppresses exactly one prompt;
     * onResume then clears it.
     */
    private var isPinChecked: Boolean = false
    private lateinit var feed: Feed
    private lateinit var view: VodsView

    companion object {

        var REQUEST_PIN_CHECKED: Int = 5
            private set

    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        val extras: Bundle = intent.extras

        feed = extras.getSerializable("FeedVodActivity.extra_feed") as Feed

        view = VodsView(this, extras)

        showWithTitleAndView(feed.name, view)
    }

    override fun onResume() {
        super.onResume()
        if (UFeed.isAdult(feed)) {
            if (!isPinChecked) {
                ParentalPinActivity.startForResult(this, REQUEST_PIN_CHECKED)
            }
        }
        isPinChecked = false

    }

    override fun getTrackingId(): String {
        return "feed_vod_page"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PIN_CHECKED) {
            // Cancel or failure closes the feed.
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
            isPinChecked = true
        }
    }

}
