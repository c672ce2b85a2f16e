/*
 * Shows an ad banner only when an ad is available for the given type: bind stores the inputs and
 * runs an availability check that only sets visibility, and attaching to a window checks again (or
 * reuses a positive result) before loading the ad into the OpenXView. AdLoader decides
 * availability from the service component, the ad type, optional data and whether the screen is
 * landscape. The ad view and the progress bar are shown or hidden together; the progress bar alone
 * is hidden once the ad has loaded.
 */
package app.norvator.tv.norvator.openx

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import app.norvator.tv.norvator.ViewIds.Id
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType

import io.reactivex.Maybe

import nl.wellaria.gelsennettv.R

class BannerView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    private lateinit var adType: AdType
    /**
     * Read only inside checkAvailability when dp is set, and bind sets both together, so it is
     * initialised whenever it is read.
     */
    private lateinit var onEnd: Maybe<Boolean>
    private var optionalData: String? = null
    /**
     * Null until bind; checkAvailability treats null as "no ad", so attaching before bind hides
     * the banner without touching the lateinit fields.
     */
    private var dp: ServiceComponent? = null
    /**
     * Set from every availability result, so a later false result clears an earlier true one.
     */
    private var checked = false

    /**
     * Runs for both constructors, so the child views exist before bind or onAttachedToWindow looks
     * them up.
     */
    init {
        View.inflate(context, R.layout.open_x_two_banners_view, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    fun bind(dp: ServiceComponent, adType: AdType, optionalData: String?, onEnd: Maybe<Boolean>) {
        this.dp = dp
        this.adType = adType
        this.optionalData = optionalData
        this.onEnd = onEnd
        findViewById<OpenXView>(Id.open_x_1).updateLayoutSize(adType, context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            findViewById<OpenXView>(Id.open_x_1).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // This first check only sets visibility; the ad itself is loaded from onAttachedToWindow.
        checkAvailability().subscribe { setVisibilityOnAvailable(it) }
    }

    private fun checkAvailability(): Maybe<Boolean> {
        val dp = this.dp
        return if (dp == null) Maybe.just(false) else {
            // defaultIfEmpty turns an empty result into false, so subscribers always receive a
            // value, and doOnSuccess caches it in checked for the next attach.
            AdLoader(dp, context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, onEnd).loadAd(adType, optionalData)
                .defaultIfEmpty(false).doOnSuccess { checked = it }
        }
    }

    /**
     * The progress bar stays visible with the ad view until onAdLoaded hides it.
     */
    private fun setVisibilityOnAvailable(available: Boolean) {
        findViewById<OpenXView>(Id.open_x_1).visibility = if (available) View.VISIBLE else View.GONE
        findViewById<ProgressBar>(Id.progressBar).visibility = if (available) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skip the availability check once it has already succeeded
        if (checked)
            loadAd()
        else
            checkAvailability().subscribe { if (it) loadAd() else setVisibilityOnAvailable(false) }
    }

    /**
     * On success only the progress bar is hidden; on failure both views are hidden, the same as an
     * unavailable ad.
     */
    private fun loadAd() {
        findViewById<OpenXView>(Id.open_x_1).loadAdWithData(adType, optionalData, object : OpenXView.AdListener {
            override fun onAdLoaded() {
                // post queues the change on the view's message queue, so it runs on the main
                // thread whichever thread calls the listener.
                findViewById<ProgressBar>(Id.progressBar).post {
                    findViewById<ProgressBar>(Id.progressBar).visibility = View.GONE
                }
            }

            override fun onAdFailed() {
                setVisibilityOnAvailable(false)
            }
        })
    }
}
