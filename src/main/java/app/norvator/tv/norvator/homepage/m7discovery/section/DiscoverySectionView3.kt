/*
 * Fills a discovery section's grid with the programs of one super genre, drawing on
 * M7DiscoveryViewModel, either as a full section view or, through attachSection, in compact mode
 * on any RecyclerView. observeModels builds an adapter over two empty lists, which the channel and
 * super-genre observers later fill in place before telling the adapter to redraw. A cleanup
 * Runnable that unregisters both observers is handed to the view via replaceObservers. In both
 * paths the observers are registered before loadSuperGenre asks for the data.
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
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class DiscoverySectionView3(
    context: Context,
    discoverySection: DiscoverySection
) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()

        updateViewAllButton()

        // The constructor's context must be a FragmentActivity, or this cast throws
        // ClassCastException; the activity is the lifecycle owner for both observers.
        val activity = context as FragmentActivity
        val view = this.findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        observeModels(activity, viewModel, discoverySection, view, compact = false, onSectionApplied = this::refreshVisibility)
        viewModel.loadSuperGenre(discoverySection.superGenreIdx, discoverySection.variant)
    }

    /**
     * Despite its name, this only sets the grid's height: the vertical holder height when portrait
     * replay posters are enabled, otherwise the horizontal one.
     */
    private fun updateViewAllButton() {
        val dsGridRecyclerView = this.findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        val params = dsGridRecyclerView.layoutParams
        if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
            params.height = context.resources.getDimensionPixelSize(R.dimen.verticalViewHolderHeight)
        } else {
            params.height = context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        }
    }

    companion object SectionHelper {

        /**
         * Poster size is changed only for portrait posters; otherwise the adapter's default sizing
         * stays.
         */
        private fun applyPosterSize(view: RecyclerView) {
            if (ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters) {
                RecyclerViewBuilder(view)
                    .setPosterSize(R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight)
            }
        }

        /**
         * Unlike the view's init block, this path also calls observeChannels before requesting the
         * super genre.
         */
        fun attachSection(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, discoverySection: DiscoverySection, recyclerView: RecyclerView, onFinished: () -> Unit) {
            observeModels(activity, viewModel, discoverySection, recyclerView, compact = true, onSectionApplied = onFinished)
            viewModel.observeChannels()
            viewModel.loadSuperGenre(discoverySection.superGenreIdx, discoverySection.variant)
        }

        /**
         * programs and channels are owned by the adapter and both observers, and are changed in
         * place rather than swapped, so the adapter always reads the current data.
         */
        private fun observeModels(activity: FragmentActivity, model: M7DiscoveryViewModel, section: DiscoverySection, view: RecyclerView, compact: Boolean, onSectionApplied: () -> Unit) {
            val programs = ArrayList<Program>()
            val channels = ArrayList<Channel>()

            // Each call builds a new adapter over the new lists.
            val adapter = createAdapter(programs, channels)
            // This overrides the compact mode that createAdapter always sets to true.
            adapter.setCompactMode(compact)
            view.adapter = adapter
            applyPosterSize(view)

            val channelObserver = Observer<List<Channel>> { channelItems ->
                channels.replaceItems(channelItems)
                view.adapter?.notifyDataSetChanged()
            }
            model.channels.observe(activity, channelObserver)

            // The key is rebuilt from the section's index and variant on every update; a map that
            // holds only other sections' keys is ignored.
            val superGenreObserver = Observer<Map<String, List<Program>>> {
                val key = model.buildSuperGenreKey(section.superGenreIdx, section.variant)
                // Only react to updates that carry this section's super genre
                if (it != null && !it.containsKey(key)) return@Observer

                // A null map is not skipped: it clears the list to empty and still runs
                // onSectionApplied.
                refreshItems(programs, it?.get(key) ?: emptyList(), view.adapter!!, onSectionApplied)
            }
            model.superGenre.observe(activity, superGenreObserver)
            // The Runnable removes exactly the two observers created in this call.
            view.replaceObservers(Runnable {
                model.channels.removeObserver(channelObserver)
                model.superGenre.removeObserver(superGenreObserver)
            })
        }

        /**
         * Clicks on programs go to SectionPresenter.startProgramActivity through the
         * ProgramClickAdapter2 wrapper.
         */
        private fun createAdapter(programs: List<Program>, channels: List<Channel>): TvProgramAdapter {
            return TvProgramAdapterBuilder()
                    .setPrograms(programs)
                .setCompactMode(true)
                .setFilteredChannels(channels)
                .setChannelListener(ProgramClickAdapter2(SectionPresenter::startProgramActivity))
                    .build()
        }
    }
}
