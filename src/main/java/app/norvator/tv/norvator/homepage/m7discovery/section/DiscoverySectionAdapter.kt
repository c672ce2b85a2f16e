/*
 * Builds a section view whose grid lists channels through a TvProgramAdapter fed by the view
 * model's favourite-channel resource. The Helper companion owns the wiring: it puts an adapter on
 * the RecyclerView, backed by a mutable channel list, and registers a ResourceObserver that hands
 * every resource state to DiscoverySectionView2.refreshByState together with that same list. When
 * a program finishes, ProgramFinishedListener asks MyAccountContent to reload the channel, and the
 * result goes back through ChannelListUpdate, which copies programs and redraws the whole adapter.
 * The show entry point uses compact mode and starts observing favourites, while the init block
 * uses full mode and refreshes visibility when done.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView

import app.norvator.tv.norvator.ExApplication
import nl.wellaria.gelsennettv.R
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.myaccount.MyAccountContent
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter

@SuppressLint("ViewConstructor")
class DiscoverySectionAdapter(
        context: Context,
        discoverySection: DiscoverySection
) : DiscoverySectionView2(context, discoverySection) {

    companion object Helper {
        fun show(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, recyclerView: RecyclerView, onFinished: () -> Unit) {
            setupAdapter(activity, viewModel, recyclerView, compact = true, onFinished = onFinished)
            viewModel.observeFavChannels()
        }

        /**
         * The adapter is built only when the RecyclerView has none; in both cases a new observer
         * is registered on favChannels for the activity lifecycle.
         */
        private fun setupAdapter(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, recyclerView: RecyclerView, compact: Boolean, onFinished: () -> Unit) {
            val channels = mutableListOf< Channel >()
            if (recyclerView.adapter == null) {
                recyclerView.adapter = createTvAdapter(channels, ChannelListUpdate(channels, recyclerView)).apply {
                    setCompactMode(compact)
                }
            }
            viewModel.favChannels.observe(activity, ResourceObserver(channels, recyclerView, onFinished))
        }

        /**
         * Item clicks open the channel through DefaultActionRef, and program callbacks receive
         * both the channel list and the update function.
         */
        private fun createTvAdapter(channels: List< Channel >, updateList: ( List< Channel > ) -> Unit): TvProgramAdapter {
            return TvProgramAdapterBuilder()
                    .setChannels(channels)
                    .setChannelItemListener(DefaultActionRef)
                    .setProgramsCallback(ProgramFinishedListener(channels, updateList))
                    .build()
        }

        private fun updateChannels(oldChannels: List< Channel >, newChannels: List< Channel >, adapter: RecyclerView.Adapter<*>) {
            MyAccountContent.copyPrograms(oldChannels, newChannels)
            // Redraws every item instead of notifying single positions.
            adapter.notifyDataSetChanged()
        }

        private class ChannelListUpdate(
                private val channels: List< Channel >,
                private val recyclerView: RecyclerView
        ) : (List< Channel >) -> Unit {
            /**
             * Passes the held list as the first argument and the received list as the second; the
             * non-null assertion throws if the RecyclerView has lost its adapter.
             */
            override fun invoke(oldChannels: List< Channel >) {
                updateChannels(channels, oldChannels, recyclerView.adapter!!)
            }
        }

        private class ProgramFinishedListener(
                private val channels: List< Channel >,
                private val updateList: (List< Channel >) -> Unit
        ) : app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener {
            override fun onProgramFinished(programId: String) {
                // Passes updateList through so that the loaded result reaches ChannelListUpdate
                // and then updateChannels.
                MyAccountContent.loadChannelByLocId(programId, channels, updateList, ExApplication.getDataManager())
            }
        }

        private class ResourceObserver(
                private val channels: MutableList< Channel >,
                private val recyclerView: RecyclerView,
                private val onFinished: () -> Unit
        ) : Observer< Resource<List< Channel >> > {

            override fun onChanged(t: Resource<List< Channel >>?) {
                onResource(t)
            }

            private fun onResource(resource: Resource<List< Channel >>?) {
                if (resource != null) {
                    // Null data is turned into an empty list, and the shared mutable channel list
                    // is handed over so the adapter works from the same list.
                    DiscoverySectionView2.refreshByState(resource.state, channels, resource.data ?: emptyList(), recyclerView.adapter!!, onFinished)
                }
            }
        }

        /**
         * One stateless instance serves every adapter built here.
         */
        private object DefaultActionRef : (Context, Channel) -> Unit {
            override fun invoke(context: Context, channel: Channel) {
                SectionPresenter.startChannelActivity(context, channel)
            }
        }

    }

    init {
        bind()
        // Throws ClassCastException unless the context is a FragmentActivity; unlike show, this
        // path does not call observeFavChannels.
        Helper.setupAdapter(context as FragmentActivity, viewModel, findViewById<EmptyableRecyclerView>(R.id.section_grid_data), compact = false, onFinished = this::refreshVisibility)
    }
}
