/*
 * Shows the rentals as a list of Vod items, either inside this view or in a caller's RecyclerView
 * through Binder.bindSection. setUpSection builds a VodAdapter over one mutable list and observes
 * model.rentals with the activity as lifecycle owner. It also passes replaceObservers a Runnable
 * that detaches that observer. Each Resource update goes to refreshByState together with its
 * state. Only bindSection calls loadRentals.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.myaccount.MyAccountContent
import app.norvator.tv.norvator.vod.VodAdapter
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers

@SuppressLint("ViewConstructor")
class VodSectionView2(context: Context, discoverySection: DiscoverySection) : DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        // The inline view turns the extended adapter mode off and runs refreshVisibility as
        // onFinished; the context must be a FragmentActivity, or the cast throws.
        Binder.setUpSection(context as FragmentActivity, viewModel, findViewById(ViewIds.Id.section_grid_data), false) { refreshVisibility() }
    }

    companion object Binder {

        /**
         * Rentals are requested only after the observer is registered, with the extended mode on.
         */
        fun bindSection(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, recyclerView: RecyclerView, onFinished: () -> Unit) {
            setUpSection(activity, viewModel, recyclerView, true, onFinished)
            viewModel.loadRentals()
        }

        private fun setUpSection(activity: FragmentActivity, model: M7DiscoveryViewModel, view: RecyclerView, extended: Boolean, onFinished: () -> Unit) {
            val vods = ArrayList<Vod>()
            val adapter = createAdapter(vods)
            adapter.setShouldUseExtended(extended)
            view.adapter = adapter
            val observer = VodResourceObserver(vods, view, onFinished)
            model.rentals.observe(activity, observer)
            view.replaceObservers(Runnable { model.rentals.removeObserver(observer) })
        }

        /**
         * A click opens the item through MyAccountContent::startVodActivity, adapted by
         * MovieClickWrapper.
         */
        private fun createAdapter(list: List<Vod>): VodAdapter = VodAdapter(list, MovieClickWrapper(MyAccountContent::startVodActivity))

        private class VodResourceObserver(private val list: MutableList<Vod>, private val recyclerView: RecyclerView, private val onFinished: () -> Unit) : Observer<Resource<List<Vod>>> {
            // A null Resource is ignored. A Resource with null data is passed on as an empty list
            // with its state, so a state that has no data still reaches refreshByState with zero
            // items.
            override fun onChanged(resource: Resource<List<Vod>>?) {
                if (resource != null) {
                    val itemList = resource.data ?: emptyList()
                    refreshByState(resource.state, list, itemList, recyclerView.adapter!!, onFinished)
                }
            }
        }

    }

}
