/*
 * An abstract FrameLayout that shows one discovery section as a title, a view-all button and a
 * list. bind() inflates the layout, sets up the list, fills the title and wires the button to
 * either a deep link or the view-all screen. Subclasses fill the adapter and then call
 * refreshVisibility, which hides the section when it is empty and decides whether the button
 * shows. The ListUpdater companion gives subclasses helpers that swap list contents, notify the
 * adapter and keep a single set of observers per list through its view tag.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ViewIds
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.collections.sameElementsInOrder
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.view_resources.ViewState
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.homepage.m7discovery.view_all.DiscoveryViewAllActivity
import app.norvator.tv.norvator.webpage.DeepLinkOpener
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2.ListUpdater.replaceObservers
import com.google.gson.Gson
import nl.wellaria.gelsennettv.R

/**
 * View with a header (title + view all button) and a list.
 */
abstract class DiscoverySectionView2(context: Context, val discoverySection: DiscoverySection) : FrameLayout(context) {
    /**
     * Scoped to the hosting activity, so every section view in that activity shares one
     * M7DiscoveryViewModel; the context must be a FragmentActivity or the first access throws a
     * ClassCastException.
     */
    protected val viewModel by lazy { ViewModelProviders.of(context as FragmentActivity).get(M7DiscoveryViewModel::class.java) }


    /**
     * Must run before refreshVisibility, because the views that refreshVisibility looks up only
     * exist once the layout is inflated here.
     */
    fun bind() {
        LayoutInflater.from(context).inflate(R.layout.discovery_section_layout, this, true)
        RecyclerViewBuilder(findViewById(ViewIds.Id.section_grid_data) as EmptyableRecyclerView)
                .setLinearLayout(0)
                .setNestedScrollingDisabled(true)
        (findViewById(ViewIds.Id.section_view_all_button) as AppCompatButton).setOnClickListener {
            // A non-empty more uri takes priority and is routed as a deep link; only without one
            // does the built-in view-all screen open.
            if (!discoverySection.more?.uri.isNullOrEmpty()) {
                val deepLinkOpener = DeepLinkOpener(context as Activity, ExApplication.getDataManager())
                deepLinkOpener.routePath(discoverySection.more?.uri ?: "", null)
            } else {
                startViewAll(context)
            }
        }

        (findViewById(ViewIds.Id.section_title) as TextView).text = discoverySection.title

        // Without a more title, the button keeps the text defined in the layout.
        if (!discoverySection.more?.title.isNullOrEmpty()) (findViewById(ViewIds.Id.section_view_all_button) as AppCompatButton).text = discoverySection.more?.title
    }

    private fun startViewAll(context: Context) {

        // The analytics event is logged before the activity starts, keyed by the section type's
        // value.
        ExApplication.getDataManager().analyticsAgent.logAccessViewAllPage(discoverySection.type.value)
        val intent = Intent(context, DiscoveryViewAllActivity::class.java).apply {
            // If DiscoveryViewAllActivity is already on top of the task, it is reused instead of
            // stacking a second copy.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The whole section travels to the next screen as a Gson JSON string under this extra
            // key.
            putExtra("app.norvator.tv.norvator.homepage.discovery.view_all.DiscoveryViewAllActivity-EXTRA_CONTENT_TYPE", Gson().toJson(discoverySection))
        }
        context.startActivity(intent)
    }

    protected fun refreshVisibility() {
        val recyclerView = findViewById(ViewIds.Id.section_grid_data) as EmptyableRecyclerView
        // Requires an adapter to be set already, since the non-null assertion throws otherwise;
        // zero items hides both the header container and the list.
        val reccycyclerViewLisVisibility = if (recyclerView.adapter!!.itemCount == 0) View.GONE else View.VISIBLE
        (findViewById(ViewIds.Id.top_container) as LinearLayout).visibility = reccycyclerViewLisVisibility
        (findViewById(ViewIds.Id.section_grid_data) as EmptyableRecyclerView).visibility = reccycyclerViewLisVisibility
        // The button depends on the item count, so it is recomputed on every refresh.
        updateViewAllButton()
    }

    private fun updateViewAllButton() {
        val itemWidth = getItemWidth()
        val size = Point()
        ((context.getSystemService(Context.WINDOW_SERVICE)) as WindowManager).defaultDisplay.getRealSize(size)

        // For example, 5 items of 300 px give 1500 px against a 1080 px wide display, so the
        // button shows; 3 items give 900 px and it stays hidden unless a more uri is set.
        val reccycyclerViewLisVisibility =
            if ((findViewById(ViewIds.Id.section_grid_data) as EmptyableRecyclerView).adapter!!.itemCount * itemWidth > size.x ||
                !discoverySection.more?.uri.isNullOrEmpty()
            ) View.VISIBLE else View.GONE

        (findViewById(ViewIds.Id.section_view_all_button) as AppCompatButton).visibility = reccycyclerViewLisVisibility
    }

    private fun getItemWidth(): Float {
        val height = (findViewById(ViewIds.Id.section_grid_data) as EmptyableRecyclerView).layoutParams.height
        // The list height selects the poster style: a height equal to verticalViewHolderHeight
        // uses vertical poster height times its aspect ratio, any other height uses the horizontal
        // pair. For example, 200 px times 0.67 gives about 134 px per item.
        return if (height == context.resources.getDimensionPixelSize(R.dimen.verticalViewHolderHeight))
            context.resources.getDimensionPixelSize(R.dimen.verticalPosterHeight) *
                ViewUtils.getFloatResource(context, R.dimen.verticalAspectRatio)
        else
            context.resources.getDimensionPixelSize(R.dimen.horizontalPosterHeight) *
                ViewUtils.getFloatResource(context, R.dimen.horizontalAspectRatio)
    }

    companion object ListUpdater {

        /* Replaces elements of this list with [result], or clears it when [result] is null */
        @JvmStatic
        fun <T> MutableList<T>.replaceItems(result: List<T>?) {
            // Equal lists are left alone; this also keeps clear() from emptying result when it is
            // this same list, which would leave nothing to add back.
            if (this != result) {
                clear()
                addAll(result ?: listOf())
            }
        }

        /* Removes the observers that an earlier binding of this view left, and keeps
         * [removeObservers] for the next binding */
        @JvmStatic
        internal fun RecyclerView.replaceObservers(removeObservers: Runnable) {
            (getTag(R.id.section_grid_data) as? Runnable)?.run()
            setTag(R.id.section_grid_data, removeObservers)
        }

        /* Runs [onFinished] if [result] is empty, otherwise replaces elements in [data] with [result] */
        @JvmStatic
        protected fun <T> refreshItems(data: MutableList<T>, result: List<T>, adapter: RecyclerView.Adapter<*>, onFinished: () -> Unit) {
            // An empty result leaves the current items untouched and only runs onFinished.
            if (result.isEmpty()) onFinished() else replaceAndNotify(data, result, adapter, onFinished)
        }

        /* Runs [onFinished] or replaces elements in [data] with [result] depending on a [ViewState] */
        @JvmStatic
        internal fun <T> refreshByState(state: ViewState, data: MutableList<T>, result: List<T>,
                                         adapter: RecyclerView.Adapter<*>, onFinished: () -> Unit) {
            when (state) {
                // States other than EMPTY and POPULATED do nothing, so the list keeps its current
                // contents.
                ViewState.EMPTY -> onFinished()
                ViewState.POPULATED -> replaceAndNotify(data, result, adapter, onFinished)
                else -> {}
            }
        }


        /* Only when [list] differs from [result]: replaces it, notifies [adapter] and runs [function] */
        private fun <T> replaceAndNotify(list: MutableList<T>, result: List<T>, adapter: RecyclerView.Adapter<*>,
                                         function: () -> Unit) {
            // When the contents already match, neither the notify nor the function runs, so
            // callbacks such as visibility refreshes fire only on real changes.
            if (!list.sameElementsInOrder(result)) {
                list.clear()
                list.addAll(result)
                adapter.notifyDataSetChanged()
                function()
            }
        }
    }
}
