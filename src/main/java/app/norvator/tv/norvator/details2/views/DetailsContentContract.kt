/*
 * Declares what a details content view must offer: the inherited player-control callbacks plus
 * three ways of filling itself, for a recording series, a single item, or a video-on-demand
 * series.
 */
package app.norvator.tv.norvator.details2.views

import android.content.Intent
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.details2.DetailsContract
import app.norvator.tv.norvator.playback.MediaIdentifier

interface DetailsContentContract {

    interface DetailsContentView : DetailsContract.PlayerControls {
        fun showSeriesContent(intent: Intent, onContentReload: ValueListener<Intent>, branding: BrandingSettings)
        /**
         * The identifier is nullable, so an implementation has to handle content that arrives
         * without one.
         */
        fun showContent(intent: Intent, mediaIdentifier: MediaIdentifier?, onContentReload: ValueListener<Intent>, branding: BrandingSettings)
        fun showVodSeries(vod: Vod, onContentReload: ValueListener<Intent>, branding: BrandingSettings)
    }
}
