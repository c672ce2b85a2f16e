/*
 * Shows a discovery section as a grid of programs taken from the channels that the view model
 * returns for the section's variant and day count. Either the view's init or setUpSection connects
 * a TvProgramAdapter to a recycler view. It then registers a ChannelMapObserver on the program
 * selection, with the activity as lifecycle owner, and asks the view model to load that selection.
 * When bind creates the adapter, the adapter and the observer share the same mutable channel and
 * program lists, so each update fills the lists the adapter was built with.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import nl.wellaria.gelsennettv.R

/**
 * The constructor takes the section directly, so this view is created from code and not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
class ChannelSectionView2(context: Context, discoverySection: DiscoverySection) :
    DiscoverySectionView2(context, discoverySection) {


    init {
        bind()
        updateViewAllButton()
        // Binds in full-size mode, whereas setUpSection binds in compact mode. refreshVisibility
        // is passed on as onFinished to refreshItems.
        bind(
            context as FragmentActivity, viewModel, discoverySection, findViewById(nl.wellaria.gelsennettv.R.id.section_grid_data),
            compactMode = false, onFinished = this::refreshVisibility
        )
        // Requested only after the observer is registered, so whatever selection arrives has an
        // observer and an adapter waiting for it.
        viewModel.loadProgramSelection(discoverySection.variant, discoverySection.days)
    }

    /**
     * Despite its name, this only sets the grid's height: the vertical view holder height when the
     * flavor enables portrait replay posters, otherwise the horizontal one.
     */
    private fun updateViewAllButton() {
        findViewById<EmptyableRecyclerView>(nl.wellaria.gelsennettv.R.id.section_grid_data).apply {

                layoutParams.height = if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters)
                    this@ChannelSectionView2.context.resources.getDimensionPixelSize(R.dimen.verticalViewHolderHeight)
                else
                    this@ChannelSectionView2.context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)

        }
    }

    companion object {

        /**
         * Entry point for hosts that supply their own recycler view: it binds in compact mode,
         * also starts channel observation in the view model, then requests the selection for this
         * section's variant and days.
         */
        fun setUpSection(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            discoverySection: DiscoverySection,
            recyclerView: RecyclerView,
            onFinished: () -> Unit
        ) {
            bind(activity, viewModel, discoverySection, recyclerView, true, onFinished)
            viewModel.observeChannels()
            viewModel.loadProgramSelection(discoverySection.variant, discoverySection.days)
        }

        /**
         * Each call creates fresh channel and program lists. They reach the adapter only when the
         * recycler view has no adapter yet, but the observer always receives them. compactMode is
         * applied after build, so it overrides the builder's compact flag.
         */
        private fun bind(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            discoverySection: DiscoverySection,
            recyclerView: RecyclerView,
            compactMode: Boolean = false,
            onFinished: () -> Unit
        ) {
            val channels = mutableListOf<Channel>()
            val programs = mutableListOf<Program>()

            if (recyclerView.adapter == null) {
                val adapter = createAdapter(channels, programs)
                adapter.setCompactMode(compactMode)
                recyclerView.adapter = adapter
            }

            applyGridSize(recyclerView)

            viewModel.programSelection.observe(activity, ChannelMapObserver(viewModel, discoverySection, channels, programs, recyclerView, onFinished))
        }

        /**
         * Only for flavors with portrait replay posters does the builder get the movie poster
         * aspect ratio and height; otherwise the recycler view is left as it is.
         */
        private fun applyGridSize(recyclerView: RecyclerView) {
            if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
                RecyclerViewBuilder(recyclerView).apply {
                    setPosterSize(R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight)
                }
            }
        }

        /**
         * Hands the builder the same list instances that the observer later fills; clicks on a
         * channel go to SectionPresenter.startProgramActivity.
         */
        private fun createAdapter(channels: List<Channel>, programs: List<Program>): TvProgramAdapter {
            return TvProgramAdapterBuilder().setPrograms(programs)
                .setCompactMode(true)
                .setFilteredChannels(channels)
                .setChannelListener(SectionPresenter::startProgramActivity)
                .build()
        }

        /**
         * Receives the view model's map from selection keys to channel lists; sections can share
         * one map, so each observer picks out only its own entry.
         */
        private class ChannelMapObserver(
            private val viewModel: M7DiscoveryViewModel,
            private val discoverySection: DiscoverySection,
            private val channels: MutableList<Channel>,
            private val programs: MutableList<Program>,
            private val recyclerView: RecyclerView,
            private val onFinished: () -> Unit
        ) :
            Observer<Map<String, List<Channel>>> {

            override fun onChanged(channelMap: Map<String, List<Channel>>?) {
                applyChannelMap(channelMap)
            }

            /**
             * For example, if variant and days give key K, a map holding only other keys is
             * ignored and the grid keeps its items. A map with K = [A, B] sets channels to [A, B]
             * and programs to A's programs followed by B's. A null map is not skipped: channels
             * are replaced with null and programs become empty.
             */
            private fun applyChannelMap(channelMap: Map<String, List<Channel>>?) {
                val feedKey = viewModel.buildProgramSelectionKey(discoverySection.variant, discoverySection.days)
                if (channelMap != null && !channelMap.containsKey(feedKey))
                    return

                val channelsFiltered = channelMap?.get(feedKey)

                channels.replaceItems(channelsFiltered)
                val programList = channelsFiltered?.flatMap { channel -> channel.programs } ?: emptyList()
                refreshItems(programs, programList, recyclerView.adapter!!, onFinished)
            }

        }
    }

}
