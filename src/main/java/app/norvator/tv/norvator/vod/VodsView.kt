/*
 * Builds a tab page that shows vods in a recycler and wires it to a presenter. The constructor
 * reads the bundle to put owner, feed or overview settings on a VodLoaderBuilder, lays out the
 * recycler, then builds and starts the presenter. The presenter calls back into initAdapter, the
 * notify methods and showLoading. Scrolling near the end asks it for the next page, a bundle
 * update passes new filters, and detaching from the window completes the Maybe handed to the
 * builder.
 */
package app.norvator.tv.norvator.vod

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.EndlessScrollListener
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.openx.OpenXBannerHolder
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.tabs.TabPage
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.vod.pages.VodActivity

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

import nl.wellaria.gelsennettv.R

/**
 * View that displays grid when painting either vods or series objects, and also manages presenter
 *
 * Either Vod or Series objects are painted, and what objects are displayed is decided on view creation
 */
@Suppress("RemoveExplicitTypeArguments")
class VodsView(context: Context, bundle: Bundle) : TabPage(context, bundle), VodContract.VodView {
    /**
     * Assigned only when the callback given to Maybe.create runs; if it never ran, the call in
     * onDetachedFromWindow throws UninitializedPropertyAccessException.
     */
    private lateinit var onDetachSub: MaybeEmitter<Boolean>
    private var presenter: VodContract.VodPresenter
    /**
     * Created in initAdapter; the notify methods and onFiltersChange throw if they run before it
     * is set.
     */
    lateinit var adapter: VodAdapter

    init {
        val dataProvider = ExApplication.getDataManager()
        // Runs first so that recycler is assigned from the inflated layout before
        // setupRecyclerView and the presenter use it.
        setupViews(context)
        val loaderBuilder = VodLoaderBuilder()
        // The owner key is checked before the feed key, so a bundle holding both takes the owner
        // path; a bundle with neither is read as an overview tab.
        when {
            bundle.containsKey("OwnerActivity.extra_owner") -> prepareOwnerValues(bundle, loaderBuilder)
            bundle.containsKey("FeedVodActivity.extra_feed") -> prepareFeedValues(bundle, loaderBuilder)
            else -> prepareOverviewValues(bundle, loaderBuilder)
        }

        // A missing tab type makes this cast throw, since the target type is not nullable.
        val category = bundle.getSerializable("VodActivity.extra_tab_type") as VodActivity.ContentKind
        // Maybe.create is cold: the lambda runs on each subscription, so onDetachSub holds only
        // the emitter of the most recent subscriber.
        val onDetach = Maybe.create<Boolean> { onDetachSub = it }
        setupRecyclerView(context, category, bundle)
        presenter = buildPresenter(loaderBuilder, dataProvider, onDetach, category)

        // Called last, after the builder has the view, provider and onDetach, and after the
        // recycler has its layout.
        presenter.start()
    }

    private fun prepareOverviewValues(bundle: Bundle, loaderBuilder: VodLoaderBuilder) {
        // Here the owner type is required, while the category name may be null; the filters also
        // come back null if the key is missing.
        val type: OwnerType = bundle.getSerializable("VodActivity.extra_type") as OwnerType
        val categoryName: String? = bundle.getString("VodActivity.extra_category_name")
        val filters = bundle.getParcelableArrayList<Filter>(VodActivity.FILTERS)
        loaderBuilder.setType(type)
                     .setCategoryName(categoryName)
                     .setFilters(filters)
    }

    private fun prepareFeedValues(bundle: Bundle, loaderBuilder: VodLoaderBuilder) {
        val feed: Feed = bundle.getSerializable("FeedVodActivity.extra_feed") as Feed
        loaderBuilder.setFeed(feed)
    }

    private fun prepareOwnerValues(bundle: Bundle, loaderBuilder: VodLoaderBuilder) {
        val owner: Owner = bundle.getSerializable("OwnerActivity.extra_owner") as Owner
        // Owner tabs start with an empty filter list instead of reading filters from the bundle.
        loaderBuilder.setOwner(owner)
                     .setFilters(arrayListOf<Filter>())
    }

    private fun setupViews(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.progress_recycler_layout, this, false)
        addView(rootView)
        assignViews(rootView, R.id.recycler_view)
    }

    private fun setupRecyclerView(context: Context, category: VodActivity.ContentKind, bundle: Bundle) {
        // The home feed gets a linear layout; every other kind gets a spaced grid whose cell size
        // comes from an aspect ratio and a height dimension.
        if (category == VodActivity.ContentKind.HOMEFEED) {
            RecyclerViewBuilder(recycler)
                    .setLinearLayout(1)
        } else {
          // The nullable cast lets bundles without a type through; null, like any type other than
          // ANTENA or KOOLNET, picks the movie poster dimensions.
          val ownerType = (bundle.getSerializable("VodActivity.extra_type") as OwnerType?).let {
              if (it == OwnerType.ANTENA || it == OwnerType.KOOLNET) {
                  R.dimen.tvPosterAspectRatio to R.dimen.tvPosterHeight
              } else {
                  R.dimen.moviePosterAspectRatio to R.dimen.moviePosterHeight
              }
          }
            val gridParams = ViewUtils.getScaledDimension(context,ownerType.first,ownerType.second)
            RecyclerViewBuilder(recycler)
                    .setGridLayout(gridParams)
                    .setItemSpacing(R.dimen.spaceQuarter)
        }
    }

    /**
     * This builds either owners or feed presenter, with a series or movies provider, depending on the tab type
     */
    private fun buildPresenter(loaderBuilder: VodLoaderBuilder,
                               dataProvider: ServiceComponent,
                               onDetach: Maybe<Boolean>,
                               category: VodActivity.ContentKind): VodListPresenter {
        loaderBuilder.setDataProvider(dataProvider)
                .setView(this)
                .setOnEnd(onDetach)

        // Only SERIES uses VodRemoteDataSource. SERIES and MOVIES get a category loader, HOMEFEED
        // and FEED get a feed loader, and only HOMEFEED turns on the extended view.
        val presenter: VodListPresenter = when (category) {
            VodActivity.ContentKind.SERIES   -> loaderBuilder.setVodProvider(VodRemoteDataSource(dataProvider)).createCategoryLoader()
            VodActivity.ContentKind.MOVIES   -> loaderBuilder.setVodProvider(DefaultVodProvider(dataProvider)).createCategoryLoader()
            VodActivity.ContentKind.HOMEFEED -> loaderBuilder.setShouldUseExtendedView(true).setVodProvider(DefaultVodProvider(dataProvider)).createFeedLoader()
            VodActivity.ContentKind.FEED     ->loaderBuilder.setVodProvider(DefaultVodProvider(dataProvider)).createFeedLoader()
        }
        return presenter
    }

    override fun initAdapter(movies: MutableList<Vod>,
                             dataProvider: ServiceComponent,
                             type: AdType?,
                             optionalData: String?,
                             ownerType: OwnerType?,
                             shouldUseExtendedView: Boolean,
                             onEnd: Maybe<Boolean>) {

        // Tapping a poster starts playback of that vod with the context passed to the listener.
        adapter = VodAdapter(movies, MovieClickListener { context, vod ->
            context.startActivity(PlaybackIntents.vodIntent(context, vod))
        })
        adapter.setPostersMatchWidth(true)
                .setHeaderViewHolder(type?.let { OpenXBannerHolder(context, dataProvider, it, optionalData, onEnd) })

        ownerType?.let {
            adapter.setAspectRatioAndHeight(it.aspectRatioResource, it.heightResource)
        }
        // In the extended view a separate play listener also starts playback, but through the
        // view's own context.
        if(shouldUseExtendedView){
            adapter.setShouldUseExtended(true)
            adapter.setOnPlayClick(object: MovieClickListener{
                override fun onMovieClicked(context: Context, vod: Vod) {
                    val intent = PlaybackIntents.vodIntent(context, vod)
                    this@VodsView.context.startActivity(intent)
                }
            })
        }

        recycler.adapter = adapter
        recycler.scheduleLayoutAnimation()
        recycler.setEmptyText(R.string.empty_view_all_list_any_content)

        // The endless listener casts the layout manager to GridLayoutManager. setupRecyclerView
        // gives a linear one only to HOMEFEED, which buildPresenter also marks for the extended
        // view.
        if(!shouldUseExtendedView){
            setOnScrollListener()
        }
    }

    private fun setOnScrollListener() {
        val gridLayoutManager = recycler.layoutManager as GridLayoutManager
        recycler.addOnScrollListener(object : EndlessScrollListener(gridLayoutManager) {
            override fun onLoadMore() = presenter.loadNextPage()
        })
    }

    override fun showLoading(isLoading: Boolean) {
        setInProgress(isLoading)
    }

    override fun notifyItemRangeChanged(position: Int, listSize: Int) {
        adapter.notifyItemsChanged(position, listSize)
    }

    override fun notifyItemRangeInserted(position: Int, listSize: Int) {
        adapter.notifyItemsInserted(position, listSize)
    }

    override fun onFiltersChange() {
        // After a filter change the whole list is redrawn. Every scroll listener on the recycler
        // is removed and replaced by a new endless listener.
        adapter.notifyDataSetChanged()
        recycler.clearOnScrollListeners()
        setOnScrollListener()
    }

    override fun onBundleUpdate(newBundle: Bundle) {
        val filters = newBundle.getParcelableArrayList<Filter>(VodActivity.FILTERS)
        // The filters are passed on as read; a bundle without the key gives null.
        presenter.setFilters(filters)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Completes the onDetach Maybe with true, but only for its most recent subscriber, whose
        // emitter onDetachSub holds.
        onDetachSub.onSuccess(true)
    }
}
