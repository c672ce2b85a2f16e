/*
 * Shows a discovery section's channels in a grid and connects any RecyclerView to the view model's
 * per-feed channel map. Building the view binds it, sets the grid height, starts observing and
 * then asks the view model to load the feed. loadSection does the same for another RecyclerView,
 * in compact mode. Each observing call keeps one mutable channel list that the adapter, the
 * observer and the program-finished callback all share, so every update changes that list in place
 * and then notifies the adapter.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.myaccount.MyAccountContent
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class DiscoverySectionView(context: Context, discoverySection: DiscoverySection) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        updateViewAllButton()
        // The context is cast to FragmentActivity, so a view built with any other context throws
        // ClassCastException here; false keeps the adapter out of compact mode.
        observeChannels(context as FragmentActivity, viewModel, discoverySection.name, findViewById<EmptyableRecyclerView>(nl.wellaria.gelsennettv.R.id.section_grid_data), false, ::refreshVisibility)
        viewModel.loadChannelsForFeed(discoverySection.name)
    }

    private fun updateViewAllButton() {
        // The dimension is read in pixels and replaces the grid's layout height.
        val height = context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        findViewById<EmptyableRecyclerView>(nl.wellaria.gelsennettv.R.id.section_grid_data).layoutParams.height = height
    }

    companion object SectionAdapterFactory {
        private fun observeChannels(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, feed: String, recyclerView: RecyclerView, compactMode: Boolean, afterRefresh: () -> Unit) {
            // This list starts empty and is the one list the adapter shows; refreshes and program
            // reloads fill it in place.
            val channels: MutableList<Channel> = mutableListOf()
            // Each call builds a new adapter over the new list.
            recyclerView.adapter = createAdapter(channels) { newProgramChannels ->
                applyChannels(channels, newProgramChannels, recyclerView.adapter!!)
            }.apply {
                setCompactMode(compactMode)
            }

            // The observer follows the activity's lifecycle, not this view's; a later call on this
            // list removes it.
            val observer = Observer<Map<String, List<Channel>>> {
                // A missing map clears the section; a map without this feed is ignored
                if (it != null && !it.containsKey(feed)) return@Observer

                // A null map is turned into an empty list, which is what lets it clear the
                // section.
                val list = it?.get(feed) ?: listOf()
                refreshItems(channels, list, recyclerView.adapter!!, afterRefresh)
            }
            viewModel.channelsForFeed.observe(activity, observer)
            recyclerView.replaceObservers(Runnable { viewModel.channelsForFeed.removeObserver(observer) })
        }

        /**
         * Unlike the constructor path, this runs onFinished after each refresh and always uses
         * compact mode.
         */
        fun loadSection(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, feed: String, recyclerView: RecyclerView, onFinished: () -> Unit) {
            observeChannels(activity, viewModel, feed, recyclerView, true, onFinished)
            viewModel.loadChannelsForFeed(feed)
        }

        /**
         * Clicking a channel starts its channel activity; when a program ends, the channel is
         * reloaded by name against the shared list and the result goes to afterLoadProgramsUpdate.
         */
        private fun createAdapter(channels: MutableList<Channel>, afterLoadProgramsUpdate: (List<Channel>) -> Unit): TvProgramAdapter {
            return TvProgramAdapterBuilder().setChannels(channels)
                    .setChannelItemListener(object : ChannelClickListener {
                        override fun onChannelClicked(context: Context, mChannel: Channel) {
                            SectionPresenter.startChannelActivity(context, mChannel)
                        }
                    })
                    .setProgramsCallback(object : ProgramFinishedListener {
                        override fun onProgramFinished(channelName: String) {
                            MyAccountContent.loadChannelByLocId(channelName, channels, afterLoadProgramsUpdate, ExApplication.getDataManager())
                        }
                    })
                    .build()
        }

        private fun applyChannels(copyTo: MutableList<Channel>, copyFrom: List<Channel>, adapter: RecyclerView.Adapter<*>) {
            MyAccountContent.copyPrograms(copyTo, copyFrom)
            // No item-level changes are worked out, so the whole adapter is redrawn after each
            // copy.
            adapter.notifyDataSetChanged()
        }
    }
}
