/*
 * Builds a discovery-page section that lists channel programs. The view and the companion bind
 * both go through observeSection, which builds a TvProgramAdapter over two mutable lists, attaches
 * it, and subscribes to the ViewModel's channel and EPG LiveData with the activity as lifecycle
 * owner. Channel updates fill the channel list and redraw the rows. EPG updates pick this
 * section's list and pass it to refreshItems with a completion callback. The view uses non-compact
 * items and its own refreshVisibility, while bind uses compact items and the caller's callback and
 * also calls observeChannels.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers
import nl.wellaria.gelsennettv.R

/**
 * Section view for channel/EPG-type sections in the M7 Discovery page.
 * Observes channels and EPG data from the ViewModel.
 */
@SuppressLint("ViewConstructor")
class ChannelSectionView(
    context: Context,
    discoverySection: DiscoverySection
) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        updateViewAllButton()
        val activity = context as FragmentActivity
        val gridRecyclerView = findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        // The full view uses non-compact items and reports completion to refreshVisibility,
        // while the companion bind passes compact mode and the caller's callback.
        observeSection(activity, viewModel, discoverySection, gridRecyclerView, compactMode = false, onFinished = this::refreshVisibility)
        // The load is requested after the observers are registered, so epgObserver receives this
        // section's result. Unlike the companion bind, this path does not call observeChannels.
        viewModel.loadEpgByClass(discoverySection)
    }

    /**
     * Fixes the grid's height from the same flavor flag that applyPosterSize checks: the vertical
     * holder height when portrait replay posters are on, the horizontal one otherwise.
     */
    private fun updateViewAllButton() {
        val gridRecyclerView = findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        gridRecyclerView.layoutParams.height = when {
            ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters -> context.resources.getDimensionPixelSize(R.dimen.verticalViewHolderHeight)
            else -> context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        }
    }

    companion object {
        /**
         * Binds a channel section to the given RecyclerView, observing channels and EPG data
         * from [viewModel] and feeding section content into [recyclerView].
         *
         * @param activity The host FragmentActivity providing the LifecycleOwner.
         * @param discoverySection The DiscoverySection (used for channel/EPG class lookup).
         * @param onFinished Handed to the item refresh whenever EPG data arrives.
         */
        fun bind(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            discoverySection: DiscoverySection,
            recyclerView: RecyclerView,
            onFinished: () -> Unit
        ) {
            observeSection(activity, viewModel, discoverySection, recyclerView, compactMode = true, onFinished = onFinished)
            viewModel.observeChannels()
            viewModel.loadEpgByClass(discoverySection)
        }

        private fun observeSection(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            section: DiscoverySection,
            recyclerView: RecyclerView,
            compactMode: Boolean,
            onFinished: () -> Unit
        ) {
            // Both observers write into these lists, the same objects passed to createAdapter.
            // Each observeSection call gets its own pair.
            val channels = ArrayList<Channel>()
            val epgs = ArrayList<Program>()
            // Each call builds a new adapter over the new lists.
            val adapter = createAdapter(channels, epgs)
            // createAdapter always sets compact mode to true, so this call overrides it with the
            // caller's value. As a result the full view ends up non-compact.
            adapter.setCompactMode(compactMode)
            recyclerView.adapter = adapter
            applyPosterSize(recyclerView)

            // A channel update replaces the channel list's contents and redraws every row. It does
            // not call onFinished.
            val channelObserver = Observer<List<Channel>> { channelList ->
                channels.replaceItems(channelList)
                recyclerView.adapter?.notifyDataSetChanged()
            }
            viewModel.channels.observe(activity, channelObserver)

            // Looks up this section's programs with buildSectionKey. A null map or a missing key
            // gives an empty list, so the items are still refreshed to empty through refreshItems
            // with onFinished.
            val epgObserver = Observer<Map<String, List<Program>>> { epgMap ->
                val key = viewModel.buildSectionKey(section)
                val epgList = epgMap?.get(key) ?: emptyList()
                refreshItems(epgs, epgList, recyclerView.adapter!!, onFinished)
            }
            // Both subscriptions use the activity as lifecycle owner, so LiveData pauses delivery
            // while it is stopped and removes them when it is destroyed.
            viewModel.epgByClass.observe(activity, epgObserver)
            // Registers with the RecyclerView a Runnable that removes both observers from their
            // LiveData, the cleanup for this binding.
            recyclerView.replaceObservers(Runnable {
                viewModel.channels.removeObserver(channelObserver)
                viewModel.epgByClass.removeObserver(epgObserver)
            })
        }

        /**
         * A click on a channel item opens the program screen through
         * SectionPresenter.startProgramActivity.
         */
        private fun createAdapter(channels: List<Channel>, epgs: List<Program>): TvProgramAdapter {
            return TvProgramAdapterBuilder()
                .setPrograms(epgs)
                .setCompactMode(true)
                .setFilteredChannels(channels)
                .setChannelListener(ProgramClickListener(SectionPresenter::startProgramActivity))
                .build()
        }

        /**
         * Only when portrait replay posters are enabled does this set the movie poster aspect
         * ratio and height on the list; otherwise it changes nothing.
         */
        private fun applyPosterSize(recyclerView: RecyclerView) {
            if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
                RecyclerViewBuilder(recyclerView)
                    .setPosterSize(R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight)
            }
        }
    }
}
