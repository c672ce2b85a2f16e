/*
 * Builds a discovery-page section that lists VOD titles for one feed. The view and the companion
 * bind both go through observeSection, which attaches a VodAdapter over a mutable list and
 * subscribes to the ViewModel's moviesForFeed map with the activity as lifecycle owner. The entry
 * under buildFeedKey(owner, name) goes to refreshItems with the completion callback. Both paths
 * call loadVodForFeed only after subscribing.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.myaccount.MyAccountContent
import app.norvator.tv.norvator.vod.VodAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers

/**
 * Section view for VOD/movie-type sections in the M7 Discovery page.
 * Observes movies from the ViewModel's feed-keyed LiveData.
 */
@SuppressLint("ViewConstructor")
class VodSectionView(
    context: Context,
    discoverySection: DiscoverySection
) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        val activity = context as FragmentActivity
        val gridRecyclerView = findViewById<EmptyableRecyclerView>(ViewIds.Id.section_grid_data)
        observeSection(activity, viewModel, gridRecyclerView, discoverySection, compactMode = false, onFinished = this::refreshVisibility)
        // Loading is keyed by the section's owner and name, the same pair that buildFeedKey uses
        // to find the result.
        viewModel.loadVodForFeed(discoverySection.owner, discoverySection.name)
    }

    companion object {
        /**
         * Binds a VOD/movie section to the given RecyclerView, observing movies
         * from [viewModel]'s feed-keyed LiveData and feeding them into [recyclerView].
         *
         * @param activity The host FragmentActivity providing the LifecycleOwner.
         * @param discoverySection The DiscoverySection (used for feed key lookup).
         * @param onFinished Handed to the item refresh whenever movie data for the feed arrives.
         */
        fun bind(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            discoverySection: DiscoverySection,
            recyclerView: RecyclerView,
            onFinished: () -> Unit
        ) {
            observeSection(activity, viewModel, recyclerView, discoverySection, compactMode = true, onFinished = onFinished)
            viewModel.loadVodForFeed(discoverySection.owner, discoverySection.name)
        }

        private fun observeSection(
            activity: FragmentActivity,
            viewModel: M7DiscoveryViewModel,
            recyclerView: RecyclerView,
            section: DiscoverySection,
            compactMode: Boolean,
            onFinished: () -> Unit
        ) {
            val programs = ArrayList<Vod>()
            val adapter = createAdapter(programs)
            // compactMode is passed straight to setShouldUseExtended: true from the companion
            // bind, false from the view.
            adapter.setShouldUseExtended(compactMode)
            recyclerView.adapter = adapter

            val observer = Observer<Map<String, List<Vod>>> { movieMap ->
                val fallbackKey = viewModel.buildFeedKey(section.owner, section.name)
                // Every feed shares this map. If the map is non-null and has no entry for this
                // feed, the update is ignored, so current items stay and onFinished does not run.
                // A null map instead refreshes the list to empty.
                if (movieMap != null && !movieMap.containsKey(fallbackKey)) return@Observer
                val vodList = movieMap?.get(fallbackKey) ?: emptyList()
                refreshItems(programs, vodList, recyclerView.adapter!!, onFinished)
            }
            viewModel.moviesForFeed.observe(activity, observer)
            // Registers a Runnable that removes this observer from moviesForFeed, the cleanup for
            // this binding.
            recyclerView.replaceObservers(Runnable { viewModel.moviesForFeed.removeObserver(observer) })
        }

        private fun createAdapter(programs: List<Vod>): VodAdapter {
            // A click on a title opens it through MyAccountContent.startVodActivity.
            return VodAdapter(programs, MovieClickListener(MyAccountContent::startVodActivity))
        }
    }
}
