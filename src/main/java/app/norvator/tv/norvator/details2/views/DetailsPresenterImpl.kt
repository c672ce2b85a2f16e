/*
 * Turns the details screen's incoming intents into calls on the content view. On construction it
 * reads the media identifier from the start intent and asks the view to enable the controls for
 * that type; the view then passes channel, VOD, recording and LPVR intents back to the load
 * methods. A stored series id keeps repeated intents for the same series from rebuilding the
 * episode list.
 */
package app.norvator.tv.norvator.details2.views

import android.content.Intent
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.details2.DetailsContract
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.MediaIdentifier.MediaType
import io.reactivex.Maybe

class DetailsPresenterImpl(private val view: DetailsContentContract.DetailsContentView,
                           private val intent: Intent,
                           private val onNewContent: ValueListener<Intent>,
                           private val onContentReload: ValueListener<Intent>,
                           private val onEnd: Maybe<Boolean>) : DetailsContract.IntentPresenter {

    override var mediaIdentifier: MediaIdentifier? = null
    /**
     * Id of the series last handed to the view; null after a non-series item, so the next series
     * always rebuilds.
     */
    private var seriesId: String? = null

    /**
     * The order matters: updateControls reads mediaIdentifier, so it must be restored first.
     */
    init {
        restoreMediaIdentifier(intent)
        updateControls()
    }

    override fun restoreMediaIdentifier(intent: Intent) {
        mediaIdentifier = intent.getSerializableExtra("tv.norvator.app.tvstick.extra.MediaIdentifier") as MediaIdentifier?
    }

    override fun updateControls() {
        // With no identifier, both movie and playback controls are enabled; recording and LPVR
        // controls are enabled only when the identifier names those types.
        mediaIdentifier.let {
            when {
                it == null -> {
                    view.showMovieControls()
                    view.showPlaybackControls()
                }
                else -> {
                    if (it.type == MediaType.MOVIE) view.showMovieControls()
                    if (it.type == MediaType.CHANNEL || it.type == MediaType.REPLAY) view.showPlaybackControls()
                    if (it.type == MediaType.RECORDINGS) view.showRecordingControls()
                    if (it.type == MediaType.LPVR) view.showLpvrControls()
                }
            }
        }
    }

    override fun loadChannel(intent: Intent) {
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        view.showContent(intent, mediaIdentifier, onNewContent, branding)
    }

    override fun loadVod(intent: Intent) {
        val vod = intent.getParcelableExtra<Vod>("VodData")
        // An item counts as series content if it is a series or an episode; the id comes from its
        // own id or its seriesId respectively.
        val isSeries = vod.type == VodType.Series || UVod.isEpisode(vod)
        val seriesId = if (vod.type == VodType.Series) vod.id else vod.seriesId
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")

        // Example: a first episode of series "s1" shows the series view, a later episode of "s1"
        // matches and changes nothing, and a movie shows plain content and clears the id.
        if (isSeries && (this.seriesId ?: "") != seriesId) {
            this.seriesId = seriesId
            view.showVodSeries(vod, onContentReload, branding)
        } else if (!isSeries) {
            view.showContent(intent, mediaIdentifier, onNewContent, branding)
            this.seriesId = null
        }
    }

    override fun loadRecording(intent: Intent) {
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        val seriesId = if (intent.hasExtra("SeriesRecordingData")) {
            (intent.getParcelableExtra<SeriesRecording>("SeriesRecordingData")).id
        } else {
            0
        }

        // Ids are compared as strings, since the stored id is a String; a series with id 42 is
        // stored as "42", so a second broadcast for it does nothing, and the fallback 0 is never
        // compared.
        if (intent.hasExtra("SeriesRecordingData") && seriesId.toString() != this.seriesId) {
            this.seriesId = seriesId.toString()
            view.showSeriesContent(intent, onContentReload, branding)
        } else if (!intent.hasExtra("SeriesRecordingData")) {
            view.showContent(intent, mediaIdentifier, onNewContent, branding)
            this.seriesId = null
        }
    }

    override fun loadLpvrRecording(intent: Intent) {
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        view.showContent(intent, mediaIdentifier, onNewContent, branding)
    }
}
