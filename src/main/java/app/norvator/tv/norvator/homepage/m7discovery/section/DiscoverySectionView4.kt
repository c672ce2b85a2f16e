/*
 * Shows a horizontal list of most-watched channels, either as a standalone section view or wired
 * onto a caller's RecyclerView through bindSection. Both paths go through setupAdapter, which
 * creates one mutable channel list shared by the adapter, the program-finished handler, the update
 * function and the LiveData observer. Because they all hold the same list, every update goes
 * through that one list. After wiring, the view model is asked to load up to MAX_CHANNELS (50)
 * channels, and the observer's callback runs when results arrive.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceItems
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class DiscoverySectionView4(
    context: Context,
    discoverySection: DiscoverySection,
) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        val sectionGridData = findViewById<EmptyableRecyclerView>(R.id.section_grid_data)
        // Fixes the grid's height to the horizontal row dimension, overriding whatever height the
        // layout gave it.
        sectionGridData.layoutParams.height =
                sectionGridData.context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        // The context must be a FragmentActivity or this cast throws; false leaves the adapter out
        // of compact mode here, while bindSection passes true.
        setupAdapter(context as FragmentActivity, viewModel, sectionGridData, false) {
            refreshVisibility()
        }
        viewModel.loadCurrentMostWatchedChannels(MAX_CHANNELS)
    }

    companion object {

        private const val MAX_CHANNELS = 50

        /**
         * Uses the same wiring on a caller-supplied RecyclerView, in compact mode, then requests
         * the same 50-channel load; onFinished is handed to the observer.
         */
        fun bindSection(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, recyclerView: RecyclerView, onFinished: () -> Unit) {
            setupAdapter(activity, viewModel, recyclerView, true, onFinished)
            viewModel.loadCurrentMostWatchedChannels(MAX_CHANNELS)
        }

        private fun setupAdapter(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            recyclerView: RecyclerView,
            adapterView: Boolean,
            onFinished: () -> Unit,
        ) {
            // This single instance is shared by the adapter and every callback below, so updates
            // must change its contents in place rather than swap in a new list.
            val channels = mutableListOf<Channel>()
            recyclerView.adapter = createTvAdapter(channels, ChannelListUpdateLambda(channels, recyclerView)).apply {
                setCompactMode(adapterView)
            }
            val observer = ResourceObserver(channels, recyclerView, onFinished)
            viewModel.currentMostWatchedTvChannels.observe(activity, observer)
            // The Runnable detaches this observer from the LiveData, and it is handed to
            // replaceObservers on the RecyclerView.
            recyclerView.replaceObservers(Runnable { viewModel.currentMostWatchedTvChannels.removeObserver(observer) })
        }

        private fun createTvAdapter(channels: List<Channel>, onItemsUpdated: (List<Channel>) -> Unit): TvProgramAdapter =
            TvProgramAdapterBuilder()
                .setChannels(channels)
                .setChannelItemListener(ChannelClickForwarder2(RunDefaultActionReference))
                .setProgramsCallback(ProgramFinishedHandler(channels, onItemsUpdated))
                .build()

        /**
         * Overwrites the shared list's contents and redraws every row, because no per-item change
         * information is computed.
         */
        internal fun updateChannels(channels: MutableList<Channel>, update: List<Channel>, adapter: RecyclerView.Adapter<*>) {
            channels.replaceItems(update)
            adapter.notifyDataSetChanged()
        }
    }

}
