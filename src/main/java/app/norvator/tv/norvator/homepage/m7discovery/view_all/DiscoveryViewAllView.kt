/*
 * Fills a grid RecyclerView with every item of one discovery section, handling each section type
 * in its own way. On construction it inflates the progress-and-recycler layout, sets a grid whose
 * column width depends on the section type, and starts a first refresh. refresh hands the recycler
 * and the activity-scoped M7DiscoveryViewModel to the helper for that type, and the helper calls
 * onFinished to hide progress. While attached to a window the view listens for local broadcasts:
 * "offerChanged" always, favorites changes for CHAN_FAVES, and recording refreshes for NPVR. Each
 * broadcast shows progress and refreshes again, and onDetachedFromWindow unregisters what
 * onAttachedToWindow registered.
 */
package app.norvator.tv.norvator.homepage.m7discovery.view_all

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base_for_views.ListStateLayout
import app.norvator.tv.norvator.common.RunnableReceiver
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.common2.FavoritesUtil
import app.norvator.tv.norvator.ds.models.home.DiscoveryPageElements
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.homepage.m7discovery.section.ChannelSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.ChannelSectionView2
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView3
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView4
import app.norvator.tv.norvator.homepage.m7discovery.section.TvSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.VodSectionView
import app.norvator.tv.norvator.homepage.m7discovery.section.VodSectionView2
import app.norvator.tv.norvator.homepage.m7discovery.channellist.DiscoverySectionView as EpgSectionView
import app.norvator.tv.norvator.homepage.m7discovery.markersection.DiscoverySectionGridView
import app.norvator.tv.norvator.pvr.PvrFilters
import kotlinx.android.synthetic.main.progress_recycler_layout.view.*
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class DiscoveryViewAllView(val activity: FragmentActivity, private val discoverySection: DiscoverySection) : ListStateLayout(activity) {
    /**
     * Scoped to the activity, so this view shares its view model instance with anything else in
     * that activity; the data provider is set again every time a view is built.
     */
    val viewModel = ViewModelProviders.of(activity)
            .get(M7DiscoveryViewModel::class.java).apply { setDataProvider(ExApplication.getDataManager()) }

    //region Receivers
    private val changedReceiver by lazy {
        // Built lazily once, so register and unregister act on the same receiver object.
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Progress stays visible until the section helper calls back through refresh's
                // onFinished.
                setInProgress(true)
                refresh { setInProgress(false) }
            }
        }
    }
    //endregion

    //region Init behaviour
    init {
        // The layout is inflated without attaching it and then added by hand on the next line.
        val view = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.progress_recycler_layout, this, false)
        addView(view)
        assignViews(view, R.id.recycler_view)

        // The column width comes from getRecommendedWidth, so cell size follows the poster shape
        // of the section type.
        RecyclerViewBuilder(recycler).setGridLayout(getRecommendedWidth()).setItemSpacing(R.dimen.spaceQuarter)
        // The first load starts in the constructor, before the view is attached, so broadcasts
        // sent before attachment are not received.
        refresh {
            setInProgress(false)
        }
    }

    override fun onAttachedToWindow() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.registerReceiver(changedReceiver, IntentFilter("offerChanged"))
        // Only CHAN_FAVES and NPVR add listeners beyond "offerChanged".
        when (discoverySection.type) {
            DiscoveryPageElements.CHAN_FAVES -> {
                localBroadcastManager.registerReceiver(changedReceiver, IntentFilter(FavoritesUtil.favoritesChangedAction))
            }
            DiscoveryPageElements.NPVR->{
                val filter = PvrFilters.getRefreshFilter()
                // A new receiver is made on each attach and kept in the field so that detach can
                // unregister that exact object.
                recordingsUpdateReceiver = RunnableReceiver(Runnable {
                    setInProgress(true)
                    refresh { setInProgress(false) }
                })
                localBroadcastManager.registerReceiver(recordingsUpdateReceiver!!, filter)
            }
            else -> {}
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.unregisterReceiver(changedReceiver)
        // Mirrors the type-specific registrations made in onAttachedToWindow.
        when (discoverySection.type) {
            DiscoveryPageElements.CHAN_FAVES -> {
                localBroadcastManager.unregisterReceiver(changedReceiver)
            }
            DiscoveryPageElements.NPVR->{
                // The receiver is null for any section that was never attached as NPVR, so this is
                // a no-op then.
                recordingsUpdateReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
            }
            else -> {}
        }
        super.onDetachedFromWindow()
    }
    //endregion

    fun refresh(onFinished: () -> (Unit)) {
        // onFinished runs only when a branch calls a helper; a type with no branch here calls
        // nothing, and progress stays visible. The branches name the same twelve types as
        // getRecommendedWidth.
        when (discoverySection.type) {
            DiscoveryPageElements.EPG -> {
                EpgSectionView.initialize(this.activity, viewModel, recycler_view, onFinished)
            }
            DiscoveryPageElements.FEED -> {
                VodSectionView.bind(this.activity, viewModel, discoverySection, recycler_view, onFinished)
            }
            DiscoveryPageElements.SUPER_GENRE -> {
                DiscoverySectionView3.attachSection(this.activity, viewModel, discoverySection, recycler_view, onFinished)
            }
            DiscoveryPageElements.CHAN_FEED -> {
                // CHAN_FEED passes only the section name, not the whole section object.
                DiscoverySectionView.loadSection(this.activity,
                        viewModel, discoverySection.name, recycler_view, onFinished)
            }
            DiscoveryPageElements.RENTALS -> {
                VodSectionView2.bindSection(this.activity, viewModel, recycler_view, onFinished)
            }
            DiscoveryPageElements.PROG_SELECTION -> {
                ChannelSectionView2.setUpSection(this.activity, viewModel, discoverySection, recycler_view, onFinished)
            }
            DiscoveryPageElements.EPG_BY_CLASS -> {
                ChannelSectionView.bind(this.activity,viewModel, discoverySection, recycler_view, onFinished)
            }
            DiscoveryPageElements.TOP_TV -> {
                DiscoverySectionView4.bindSection(this.activity, viewModel, recycler_view, onFinished)
            }
            // REPLAY and NPVR load through the same helper, which receives the full section.
            DiscoveryPageElements.REPLAY,DiscoveryPageElements.NPVR -> {
                TvSectionView.bindSection(this.activity, viewModel, discoverySection, recycler_view, onFinished)
            }
            DiscoveryPageElements.CHAN_FAVES -> {
                DiscoverySectionAdapter.show(this.activity, viewModel, recycler_view, onFinished)
            }
            DiscoveryPageElements.MARKERS -> {
                DiscoverySectionGridView.bindToRecyclerView(this.activity, viewModel, recycler_view, onFinished)
            }
        }
    }

    /**
     * Each branch scales a poster height by an aspect-ratio dimen to get a column width. EPG uses
     * the circle dimens, RENTALS and FEED the movie dimens, REPLAY the replay dimens, and every
     * other type listed the tv poster dimens.
     */
    private fun getRecommendedWidth(): Int {
        return when (discoverySection.type) {
            DiscoveryPageElements.EPG -> ViewUtils.getScaledDimension(context, R.dimen.channelsCircleAspectRatio, R.dimen.channelsCirclePosterHeight)
            DiscoveryPageElements.RENTALS, DiscoveryPageElements.FEED -> ViewUtils.getScaledDimension(context, R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight)
            DiscoveryPageElements.REPLAY -> ViewUtils.getScaledDimension(context, R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight)
            DiscoveryPageElements.SUPER_GENRE,
            DiscoveryPageElements.NPVR,
            DiscoveryPageElements.PROG_SELECTION,
            DiscoveryPageElements.CHAN_FAVES,
            DiscoveryPageElements.MARKERS,
            DiscoveryPageElements.EPG_BY_CLASS,
            DiscoveryPageElements.TOP_TV,
            DiscoveryPageElements.CHAN_FEED -> ViewUtils.getScaledDimension(context, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight)

        }
    }

    /**
     * Set only in onAttachedToWindow for NPVR sections; for every other type it stays null.
     */
    private  var recordingsUpdateReceiver : BroadcastReceiver? = null

}
