/*
 * Hosts the TV guide channel list: a vertical RecyclerView fed by EpgSliderAdapter, with a
 * progress bar and an empty-state text. Data comes from an activity-scoped EpgSliderViewModel,
 * whose channelsData drives updateState and whose refreshList forces a full rebind. Because the
 * view model outlives this view, it also holds the filter bundle and scroll position, which are
 * saved on an activity event and restored when a new view is built. The host calls initFilterView
 * to attach filtering and the load methods to refresh reminders, recordings and favourites.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.abstract_channel_tabs.FilterPresenter
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.RecordingController
import app.norvator.tv.norvator.tvguide.DefaultFilterProvider
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract
import app.norvator.tv.norvator.tvguide.FilterView

import kotlinx.android.synthetic.main.epg_slider_layout.view.*

import nl.wellaria.gelsennettv.R

class EpgSliderView(activity: LifecycleObservableActivity) : FrameLayout(activity) {

    private val dp: ServiceComponent = ExApplication.getDataManager()

    private var adapter: EpgSliderAdapter? = null
    private val destroyEvent = activity.loadingState

    /**
     * First accessed inside setupAdapter, before adapter is assigned, so the observers registered
     * here depend on adapter's safe calls. dp and lpvrManager are set on the shared
     * activity-scoped instance each time a new view runs this initializer.
     */
    private val viewModel: EpgSliderViewModel by lazy {
        val epgSliderViewModel = ViewModelProviders.of(activity).get(EpgSliderViewModel::class.java)
        epgSliderViewModel.dp = dp
        if (PvrFilters.isLpvrEnabled(dp)) {
            epgSliderViewModel.lpvrManager = RecordingController.create(dp, activity)
        }
        epgSliderViewModel.channelsData.observe(activity, object : Observer<Resource<List<EpgSliderChannel>>> {
            override fun onChanged(it: Resource<List<EpgSliderChannel>>?) {
                updateState(it)
            }
        })

        epgSliderViewModel.refreshList.observe(activity, Observer { adapter?.notifyDataSetChanged() })
        return@lazy epgSliderViewModel
    }

    private var filterView: FilterContract.FilterView? = null

    init {
        // Inflation has to come first, because configureRecyclerView and the synthetic view
        // references need the inflated children.
        View.inflate(context, R.layout.epg_slider_layout, this)
        configureRecyclerView()
        viewModel.loadChannels()

        // On this activity event, the filter view's state is restored from the bundle and the
        // first visible row is stored in the view model for restoreScrollPosition.
        activity.observeActivity(5)
                .subscribe {
                    filterView?.restoreState(viewModel.filterBundle)
                    saveFirstVisiblePosition()
                }
        restoreScrollPosition()
    }

    private fun configureRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycler_view.layoutManager = layoutManager

        setupAdapter()
        recycler_view.setHasFixedSize(true)

        // Row dividers are added only on non-tablet layouts.
        if (!resources.getBoolean(R.bool.is_tablet))
            recycler_view.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        recycler_view.isNestedScrollingEnabled = true
    }

    private fun updateState(viewResource: Resource<List<EpgSliderChannel>>?) {
        when (viewResource?.state) {
            // Only the progress bar changes here, so an empty message shown earlier stays visible.
            ViewState.LOADING -> progress_bar.visibility = View.VISIBLE
            ViewState.POPULATED -> {
                progress_bar.visibility = View.GONE
                state_text_view.visibility = View.GONE
                adapter?.submitList(viewResource.data)
            }
            ViewState.EMPTY -> {
                // An empty list is submitted so that no earlier rows remain under the message.
                adapter?.submitList(listOf())
                progress_bar.visibility = View.GONE

                state_text_view.visibility = View.VISIBLE
                state_text_view.apply {
                    text = context.getString(R.string.empty_view_all_list, context.getString(R.string.tab_tv_guide_name))
                }
            }
            // A null resource also ends up here and leaves the view unchanged.
            null -> {}
        }
    }

    private fun setupAdapter() {
        val timeLinePublisher = timeline.getTimeLineObservable()

        val dataSource = EpgSliderDataSourceImpl(destroyEvent, resources.getBoolean(R.bool.is_tablet), viewModel, dp, timeLinePublisher)
        adapter = EpgSliderAdapter(dataSource, viewModel.allRecordingsSettings)

        // This has to happen before the adapter is attached, because RecyclerView.Adapter rejects
        // setHasStableIds once it has observers.
        adapter?.setHasStableIds(true)
        recycler_view.adapter = adapter
    }

    fun loadReminders() {
        viewModel.loadReminders()
    }

    fun loadRecordings() {
        viewModel.loadRecordings()
    }

    fun loadFavoriteChannels() {
        viewModel.loadFavoriteChannels()
    }

    fun initFilterView(coordinatorLayout: CoordinatorLayout, contentLayout: ViewGroup) {
        // Each filter change from the presenter is passed to the view model. The presenter and the
        // view share viewModel.filterBundle, which is what the activity event restores.
        val listener = ValueListener<List<Filter>> { filters ->
            viewModel.setFilters(filters)
        }
        val fp = DefaultFilterProvider(dp, false, false)
        val presenter = FilterPresenter(dp, listener, viewModel.filterBundle, fp)
        filterView = FilterView(context, coordinatorLayout, presenter, viewModel.filterBundle, contentLayout)
    }

    private fun restoreScrollPosition() {
        (recycler_view.layoutManager as LinearLayoutManager).scrollToPosition(viewModel.scrollPosition)
    }

    private fun saveFirstVisiblePosition() {
        val layoutManager = recycler_view.layoutManager as LinearLayoutManager;
        // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is laid out, and that
        // value is stored unchanged.
        viewModel.scrollPosition = layoutManager.findFirstVisibleItemPosition()
    }

}
