/*
 * Shows a discovery section of most-watched replay programs, either inside this view or in a
 * RecyclerView that a caller passes to Binder.bindSection. setUpSection creates one programs list
 * and one channels list and passes both to the TvProgramAdapter and to two LiveData observers,
 * which refill them and redraw the adapter. The observers are attached before any replay load is
 * requested. A Runnable that detaches them is handed to replaceObservers. The inline path hides
 * details and skips observeChannels, while bindSection does both.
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
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class TvSectionView(context: Context, discoverySection: DiscoverySection) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        updateViewAllButton()
        // The constructor context must be a FragmentActivity, or the cast throws
        // ClassCastException; it becomes the lifecycle owner of both observers, and
        // refreshVisibility runs as onFinished.
        Binder.setUpSection(context as FragmentActivity, viewModel, discoverySection, findViewById(ViewIds.Id.section_grid_data), false) { refreshVisibility() }
        // Runs after setUpSection so both observers are registered when the load for this
        // section's title and period is started.
        viewModel.loadCurrentMostWatchedReplays(MAX_REPLAY_PROGRAMS, discoverySection.title, discoverySection.period)
    }

    /**
     * Only sets the height of the section_grid_data list: the vertical holder height when the
     * flavor enables portrait replay posters, otherwise the horizontal one.
     */
    private fun updateViewAllButton() {
        val dataView = findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        dataView.layoutParams.height = if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
            context.resources.getDimensionPixelSize(R.dimen.verticalViewHolderHeight)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        }
    }

    companion object Binder {
        private const val MAX_REPLAY_PROGRAMS = 50

        /**
         * Entry point for a RecyclerView owned by the caller: sets up with details shown, then
         * observes channels and loads up to MAX_REPLAY_PROGRAMS replays, so both observers exist
         * before either request starts.
         */
        fun bindSection(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, discoverySection: DiscoverySection, recyclerView: RecyclerView, onFinished: () -> Unit) {
            setUpSection(activity, viewModel, discoverySection, recyclerView, true, onFinished)

            viewModel.observeChannels()
            viewModel.loadCurrentMostWatchedReplays(MAX_REPLAY_PROGRAMS, discoverySection.title, discoverySection.period)
        }

        private fun setUpSection(
            activity: FragmentActivity,
            model: M7DiscoveryViewModel,
            section: DiscoverySection,
            view: RecyclerView,
            showDetails: Boolean,
            onFinished: () -> Unit
        ) {
            // The adapter and the observers get these same list objects; the observers change
            // their contents, not the references.
            val programs = ArrayList<Program>()
            val channels = ArrayList<Channel>()

            val adapter = createAdapter(programs, channels)
            adapter.setShowDetails(showDetails)
            view.adapter = adapter

            // This runs on every call.
            applyPosterSize(view)
            // ChannelObserver writes into channels and ProgramObserver writes into programs; each
            // reads the other's list only through the adapter.
            val channelObserver = ChannelObserver(activity, channels, model, section, programs, view, onFinished)
            val programObserver = ProgramObserver(activity, channels, model, section, programs, view, onFinished)
            model.channels.observe(activity, channelObserver)
            model.currentMostWatchedReplays.observe(activity, programObserver)
            // The Runnable removes exactly these two observers from the view model's LiveData.
            view.replaceObservers(Runnable {
                model.channels.removeObserver(channelObserver)
                model.currentMostWatchedReplays.removeObserver(programObserver)
            })
        }

        /**
         * A program click reaches SectionPresenter::startProgramActivity through
         * ProgramClickWrapper with the context, channel and program.
         */
        private fun createAdapter(programs: List<Program>, channels: List<Channel>): TvProgramAdapter {
            return TvProgramAdapterBuilder()
                    .setPrograms(programs)
                    .setCompactMode(true)
                    .setFilteredChannels(channels)
                    .setShowImages(true)
                    .setChannelListener(ProgramClickWrapper(SectionPresenter::startProgramActivity))
                    .build()
        }

        private fun applyPosterSize(recyclerView: RecyclerView) {
            if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
                RecyclerViewBuilder(recyclerView)
                        .setPosterSize(R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight)
            }
        }

        private class ChannelObserver(
            private val activity: FragmentActivity,
            private val channels: MutableList<Channel>,
            private val viewModel: M7DiscoveryViewModel,
            private val section: DiscoverySection,
            private val programs: List<Program>,
            private val recyclerView: RecyclerView,
            private val onFinished: () -> Unit
        ) : Observer<List<Channel>> {
            /**
             * A null list clears the channels and redraws the programs. Only ProgramObserver calls
             * onFinished.
             */
            override fun onChanged(list: List<Channel>?) {
                channels.replaceItems(list)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }

        private class ProgramObserver(
            private val activity: FragmentActivity,
            private val channels: List<Channel>,
            private val viewModel: M7DiscoveryViewModel,
            private val section: DiscoverySection,
            private val programs: MutableList<Program>,
            private val recyclerView: RecyclerView,
            private val onFinished: () -> Unit
        ) : Observer<Map<String, List<Program>>> {
            /**
             * Only the map entry under this section's feed key is used. Example: a map that holds
             * only another section's key matches neither branch, so programs and onFinished are
             * left untouched.
             */
            override fun onChanged(map: Map<String, List<Program>>?) {
                val key = viewModel.buildFeedKey(section.period, section.title)
                // A missing map still refreshes the section with no items
                if (map == null || map.containsKey(key)) {
                    val list = map?.get(key) ?: emptyList()
                    // The adapter is non-null here because setUpSection assigns it before
                    // observing; the !! would throw otherwise.
                    refreshItems(programs, list, recyclerView.adapter!!, onFinished)
                }
            }
        }

    }

}
