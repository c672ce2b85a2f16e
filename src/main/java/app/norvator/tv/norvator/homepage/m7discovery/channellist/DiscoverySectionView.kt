/*
 * Shows a discovery section's channels in a grid. The companion connects the view model's channel
 * LiveData to a ChannelListAdapter, reusing an adapter already set on the RecyclerView, and calls
 * a callback after each update. initialize also asks the view model to start observing channels.
 * The section view itself runs bind and then subscribes its own grid, refreshing visibility on
 * each delivery.
 */
package app.norvator.tv.norvator.homepage.m7discovery.channellist

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView

import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2

@SuppressLint("ViewConstructor")
class DiscoverySectionView(context: Context, discoverySection: DiscoverySection) :
    DiscoverySectionView2(context, discoverySection) {

    companion object {
        fun initialize(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            recyclerView: RecyclerView,
            onFinished: () -> Unit
        ) {
            observeChannels(activity, viewModel, recyclerView, onFinished)
            viewModel.observeChannels()
        }

        private fun observeChannels(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            view: RecyclerView,
            onFinished: () -> Unit
        ) {
            val adapter = getOrCreateAdapter(view)
            // Observation is tied to the activity's lifecycle, so updates are delivered only while
            // the activity is active and the observer is removed when it is destroyed.
            viewModel.channels.observe(activity, ChannelsObserver(adapter, onFinished))
        }

        /**
         * Precondition: any adapter already set on the view must be a ChannelListAdapter, or the
         * cast throws; repeated setup on the same view keeps a single adapter.
         */
        private fun getOrCreateAdapter(view: RecyclerView): ChannelListAdapter {
            val adapter: ChannelListAdapter

            if (view.adapter != null) {
                adapter = view.adapter as ChannelListAdapter
            } else {
                adapter = ChannelListAdapter()
                view.adapter = adapter
            }
            return adapter
        }

        class ChannelsObserver(
            private val adapter: ChannelListAdapter,
            private val onFinished: () -> Unit
        ) : Observer<List<Channel>> {

            override fun onChanged(channels: List<Channel>?) {
                onChannelsLoaded(channels)
            }

            fun onChannelsLoaded(channels: List<Channel>?) {
                // A null value becomes an empty list, so the grid is cleared instead of keeping
                // stale channels, and onFinished still runs.
                adapter.getData(channels ?: emptyList())
                onFinished()
            }
        }
    }

    init {
        bind()

        // The context must be a FragmentActivity because it serves as the lifecycle owner; any
        // other context makes this cast fail.
        observeChannels(
            context as FragmentActivity,
            viewModel,
            findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        ) {
            // Runs after every delivery, including a null one, once the adapter already holds the
            // new list.
            refreshVisibility()
        }
    }
}
