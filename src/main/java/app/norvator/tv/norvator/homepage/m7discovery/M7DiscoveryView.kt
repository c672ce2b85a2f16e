/*
 * Shows the discovery sections of the home page in a list, driven by an activity-scoped view
 * model. The view model is created lazily, so it is only built, given the data manager and asked
 * to load channels when the first subscribed lifecycle event arrives or when refresh or stop is
 * called. Its sections feed renderState, which switches between the progress bar, the empty
 * message and the populated list.
 */
package app.norvator.tv.norvator.homepage.m7discovery

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState

import io.reactivex.MaybeEmitter

import kotlinx.android.synthetic.main.plain_rercycler_layout.view.*

import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class M7DiscoveryView(activity: LifecycleObservableActivity) : FrameLayout(activity) {
    private var onDetachSub: MaybeEmitter<in Boolean>? = null

    private val dp = ExApplication.getDataManager()
    private val adapter = SectionAdapter()

    /**
     * Scoped to the activity, so every M7DiscoveryView in the same activity shares one view model
     * and its sections observer is tied to the activity lifecycle, not to this view.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(M7DiscoveryViewModel::class.java).apply {
            setDataProvider(dp)
            loadChannels()

            sections.observe(activity, Observer { resource ->
                if (resource != null) {
                    renderState(resource)
                }
            })
        }
    }

    init {
        inflate(context, R.layout.plain_rercycler_layout, this)
        setupRecyclerView()

        // Event codes 1, 4 and 5 are forwarded to onResume, onPause and resetState; the first of
        // them to fire also creates the lazy view model.
        activity.observeActivity(1).subscribe { viewModel.onResume() }
        activity.observeActivity(4).subscribe { viewModel.onPause() }
        activity.observeActivity(5).subscribe { viewModel.resetState() }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun renderState(resource: Resource<List<DiscoverySection>>) {
        // States other than the three handled leave the view unchanged.
        when (resource.state) {
            ViewState.LOADING -> {
                progressBar.visibility = View.VISIBLE
            }

            ViewState.POPULATED -> {
                with(stateTextView) {
                    visibility = View.GONE
                }
                with(progressBar) {
                    visibility = View.GONE
                }
                with(recyclerView) {
                    // Caches one item view per section, for example 5 sections keep 5 views, so a
                    // row scrolled back into view is not rebound; null data gives a cache size of
                    // 0.
                    setItemViewCacheSize(resource.data?.size ?: 0)
                }

                // Null data becomes an empty list here, while submitList still receives the raw
                // value.
                adapter.setSections(resource.data ?: emptyList())

                adapter.submitList(resource.data)
            }

            ViewState.EMPTY -> {
                with(progressBar) {
                    visibility = View.GONE
                }
                with(stateTextView) {
                    visibility = View.VISIBLE
                    text = context.getString(
                            R.string.empty_view_all_list,
                            context.getString(R.string.tab_discovery_name)
                    )
                }
            }

            else -> {
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Completes the pending emitter, if any, with true.
        onDetachSub?.onSuccess(true)
    }

    fun refresh() {
        viewModel.loadSections()
    }

    fun stop() {
        viewModel.reloadRecordings()
    }
}
