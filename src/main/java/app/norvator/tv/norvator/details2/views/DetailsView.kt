/*
 * Hosts the details screen's content as a FrameLayout whose child is replaced by each show method
 * with a recommendations container, a VOD episodes view or a series-recording footer.
 * createPresenter builds the presenter, whose construction calls the show*Controls methods; these
 * register local broadcast receivers that forward intents to the presenter, which in turn calls a
 * show method. unregisterReceivers must run when the screen ends to drop those receivers and
 * complete onEnd.
 */
package app.norvator.tv.norvator.details2.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.widget.FrameLayout
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.details2.DetailsContract
import app.norvator.tv.norvator.details2.adapter.RecommendationContainerView
import app.norvator.tv.norvator.details2.adapter.DetailsContract as RecommendationsContract
import app.norvator.tv.norvator.details2.description.EpisodeListView
import app.norvator.tv.norvator.details2.description.EpisodesView
import app.norvator.tv.norvator.details2.episodes.RecordingsContract
import app.norvator.tv.norvator.details2.episodes.SeriesRecordingFooterViewImpl
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.RecordingController2
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

class DetailsView(context: Context) : FrameLayout(context), DetailsContract.PlayerControls, DetailsContentContract.DetailsContentView {

    /**
     * Assigned only after the presenter's constructor has registered the receivers, so receivers
     * read it at delivery time instead of capturing it.
     */
    private var presenter: DetailsContract.IntentPresenter? = null
    /**
     * References to current child views: the episodes view receives footer height changes, and the
     * recording footer receives PVR refresh broadcasts.
     */
    private var recommendationsView: RecommendationsContract.DetailsView? = null
    private var seriesFooterContainerView: EpisodeListView? = null
    private var seriesRecordingFooterContainerView: RecordingsContract.RecordingsView2? = null

    /**
     * The Maybe's lambda runs only on subscription, so onEndEmitter stays null, and
     * unregisterReceivers completes nothing, until onEnd has been subscribed.
     */
    fun createPresenter(intent: Intent, onNewContent: ValueListener<Intent>, onReloadContent: ValueListener<Intent>) {
        // The emitter is kept so that unregisterReceivers() can complete the presenter's onEnd
        presenter = DetailsPresenterImpl(this, intent, onNewContent, onReloadContent, Maybe.create { e -> onEndEmitter = e })
    }

    /**
     * One receiver per broadcast kind, each created only when the presenter enables the matching
     * controls; null ones are skipped on unregister.
     */
    private var onChannelDataReceiver: BroadcastReceiver? = null
    private var onVodDataReceiver: BroadcastReceiver? = null
    private var onNpvrReceiver: BroadcastReceiver? = null
    private var onPvrChangeReceiver: BroadcastReceiver? = null
    private var onLpvrReceiver: BroadcastReceiver? = null

    private var onEndEmitter: MaybeEmitter<Boolean>? = null

    /**
     * Builds and binds a new episodes view before replacing the current child; it takes whatever
     * footer height has been stored so far.
     */
    override fun showVodSeries(vod: Vod, onContentReload: ValueListener<Intent>, branding: BrandingSettings) {
        val episodesView = EpisodesView(context)
        seriesFooterContainerView = episodesView
        episodesView.setFooterHeight(footerHeight)
        episodesView.bind(vod, onContentReload, branding)
        removeAllViews()
        addView(episodesView)
    }

    override fun showSeriesContent(intent: Intent, onContentReload: ValueListener<Intent>, branding: BrandingSettings) {
        // Casts the context, so this view must live in a LifecycleObservableActivity or this
        // throws ClassCastException.
        val recordingController = RecordingController2.create(ExApplication.getDataManager(), context as LifecycleObservableActivity)

        val series = intent.getParcelableExtra<SeriesRecording>("SeriesRecordingData")
        val seriesRecordingFooterView = SeriesRecordingFooterViewImpl(context)
        seriesRecordingFooterContainerView = seriesRecordingFooterView
        seriesRecordingFooterView.setFooterHeight(footerHeight)
        seriesRecordingFooterView.bind(series, recordingController, onContentReload, branding)
        removeAllViews()
        addView(seriesRecordingFooterView)
    }

    /**
     * With a null identifier nothing is built and the current child is kept.
     */
    override fun showContent(intent: Intent, mediaIdentifier: MediaIdentifier?, onContentReload: ValueListener<Intent>, branding: BrandingSettings) {
        mediaIdentifier?.let {
            val recommendationContainerView = RecommendationContainerView(context)
            recommendationsView = recommendationContainerView
            recommendationContainerView.bind(intent, it, onContentReload, branding)
            removeAllViews()
            addView(recommendationContainerView)
        }
    }

    /**
     * Channel broadcasts go to loadChannel, which calls showContent with the presenter's
     * identifier.
     */
    override fun showPlaybackControls() {
        onChannelDataReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter?.loadChannel(intent)
            }
        }
        onChannelDataReceiver?.also { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("ChannelData")) }
    }

    override fun showMovieControls() {
        onVodDataReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter!!.loadVod(intent)
            }
        }
        onVodDataReceiver?.also { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("VodData")) }
    }

    /**
     * Recording mode needs two receivers: NPVR data goes to loadRecording, and PVR refresh
     * broadcasts ask the current series-recording footer, if any, to reload its content.
     */
    override fun showRecordingControls() {
        onNpvrReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter?.loadRecording(intent)
            }
        }
        onNpvrReceiver?.also { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("NpvrRecordingData")) }
        onPvrChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                seriesRecordingFooterContainerView?.showContent()
            }
        }
        onPvrChangeReceiver?.also { LocalBroadcastManager.getInstance(context).registerReceiver(it, PvrFilters.getRefreshFilter()) }
    }

    override fun showLpvrControls() {
        onLpvrReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter!!.loadLpvrRecording(intent)
            }
        }
        onLpvrReceiver?.also { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("LpvrData")) }
    }

    /**
     * Receivers are removed from the same LocalBroadcastManager they were registered with;
     * completing onEndEmitter comes last.
     */
    fun unregisterReceivers() {
        onChannelDataReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onVodDataReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onNpvrReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onLpvrReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onLpvrReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onPvrChangeReceiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        onEndEmitter?.onComplete()
    }

    /**
     * Last height given to setFooterHeight, 0 until then; footer views read it when created.
     */
    private var footerHeight: Int = 0

    fun setFooterHeight(footerHeight: Int) {
        this.footerHeight = footerHeight
        // Only the episodes view is resized at once; the series-recording footer keeps the height
        // it was created with.
        seriesFooterContainerView?.setFooterHeight(footerHeight)
    }
}
