/*
 * Shows the picked channels and the offer name, and sends the user on to a PIN screen before the
 * pick is saved. The presenter is attached to this activity and fed the intent extras, and it
 * calls back showPickedChannels to fill a flex grid with channel icons. The save button starts the
 * PIN activity with the presenter's saved state as extras, and the PIN result is passed straight
 * on to this activity's caller before it closes.
 */
package app.norvator.tv.norvator.pick_mix

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base.BaseToolbarActivity
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel

import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso

import nl.wellaria.gelsennettv.R

class PickMixOverviewActivity : BaseToolbarActivity(), PickMixOverviewContract.PickMixOverview {

    /**
     * Created with the activity; onCreate attaches the view before restoreState, so the presenter
     * can call back into it while restoring.
     */
    private val presenter: PickMixOverviewContract.PickMixPresenter = PickMixPresenterImpl()
    /**
     * Assigned in showPickedChannels before createChannelItem uses it as the inflate parent, so
     * items must not be created before that call.
     */
    lateinit var pickedGrid: FlexboxLayout

    override fun getTrackingId(): String = "pick_mix_overview_page"
    override fun getLayoutResId(): Int = R.layout.activity_pick_mix_overview
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWithTitleRes(R.string.pick_and_mix)
        presenter.attachView(this)
        presenter.restoreState(intent.extras)
    }

    /**
     * Items are appended to the grid without clearing it first.
     */
    override fun showPickedChannels(pickedChannelsNames: List<String>, offerName: String) {
        pickedGrid = findViewById<FlexboxLayout>(R.id.pickedGrid)
        findViewById<Button>(R.id.saveBtn).setOnClickListener { startPinActivity() }
        (findViewById<View>(R.id.headerText) as TextView).text = getString(R.string.pick_mix_overview_head, offerName)
        pickedChannelsNames.forEach {
            pickedGrid.addView(createChannelItem(it))
        }
    }

    private fun createChannelItem(s: String): View {
        val item = layoutInflater.inflate(R.layout.pick_mix_item, pickedGrid, false)

        // -0x1 is the ARGB int 0xFFFFFFFF (opaque white), and ADD with it pushes every color
        // channel of the background to its maximum.
        val drawable = resources.getDrawable(R.drawable.rounded_bg)
        drawable.setColorFilter(-0x1, PorterDuff.Mode.ADD)
        item.findViewById<FrameLayout>(R.id.container).background = drawable

        val imageView = item.findViewById<ImageView>(R.id.image)
        // Builds the icon URL the same way PickMixAdapter does, but takes the base URL from the
        // application-wide data manager.
        Picasso.with(this)
            .load(UViewChannel.getUrlToImageForChannel(
                UChannel.buildChannelIconUrl(ExApplication.getDataManager().getServiceProvider().baseUrl, s)))
            .placeholder(R.drawable.channel_default_icon)
            .into(imageView)
        return item
    }

    /**
     * The presenter writes its state into a new Bundle passed as the PIN screen's extras, and the
     * result comes back under PIN_KEY.
     */
    private fun startPinActivity() = startActivityForResult(Intent(this, PickMixPinActivity::class.java)
        .apply { putExtras(Bundle().apply { presenter.saveState(this) }) }, PIN_KEY)

    /**
     * The PIN screen's result code becomes this activity's result, so the caller sees the PIN
     * outcome directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PIN_KEY) {
            setResult(resultCode)
            finish()
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The toolbar home button closes the screen through supportFinishAfterTransition; other items
     * go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private companion object {

        /**
         * Request code that onActivityResult uses to recognise the PIN screen's result.
         */
        val PIN_KEY = 111
    }
}
