/*
 * Shows a full-screen overlay with a bottom sheet that lists the smart TVs supplied by a
 * SmartViewPresenter, so the user can connect to one and then open or install the app on it.
 * Construction registers an observer on the search results and then starts the search. The first
 * non-empty result inflates the layout, sets up the list and adds this view to the activity's
 * content root with a slide-in transition; later non-empty results only redraw the list. Row taps
 * call connectTo, and the presenter's connection-state LiveData drives the connect button and
 * which row is marked checked. Bottom-sheet slide offsets cross-fade the peek and expanded panels,
 * and the sheet's state and hidden flag are saved and restored with the instance state.
 */
package app.norvator.tv.norvator.smartView.view

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Build
import android.os.Parcelable
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.transition.Slide
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.norvator.tv.norvator.common.ui.CheckableImageView
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.smartView.SmartViewManager
import app.norvator.tv.norvator.smartView.SmartViewPresenter
import io.reactivex.functions.Consumer
import nl.wellaria.gelsennettv.R
import tv.norvator.norvator_components.DrawableFactory

/**
 * The activity serves as Context, as LifecycleOwner for both observers and as the host whose
 * content root receives this view. Views are looked up by id on each use rather than cached, so
 * every helper below depends on inflateLayout having already run.
 */
class SmartViewLayout constructor(
        activity: AppCompatActivity,
        private val smartViewSingleton: SmartViewPresenter) : FrameLayout(activity) {

    /**
     * Tag for the Log.d calls in the bottom-sheet slide and state callbacks.
     */
    val TAG = "SMARTVIEW"

    /**
     * Given to this view in attachToActivity and then searched for in the content root, so a view
     * with this id is never added a second time.
     */
    val SMART_VIEW_ID = 54321

    init {
        observeTvList(activity)
    }

    private fun observeTvList(activity: AppCompatActivity) {
        smartViewSingleton.getSearchResults().observe(activity, object : Observer<MutableList<SmartTvItemVM>> {
            override fun onChanged(searchResults: MutableList<SmartTvItemVM>?) {
                searchResults?.let {
                    // A null container means the layout has not been inflated yet. Inflation
                    // happens only once, and only for a non-empty list; an empty list never
                    // inflates or refreshes anything.
                    if (findViewById<CoordinatorLayout>(R.id.smartViewContainer) == null && !searchResults.isEmpty()) {
                        // The order matters: the recycler and the other views exist only after
                        // inflation, and the view is attached last, once it is fully set up.
                        inflateLayout(activity)
                        setupRecycler(activity)
                        attachToActivity(activity)
                    } else if (!searchResults.isEmpty()) {
                        // The adapter was built from getSmartTvList, not from searchResults, so
                        // this only redraws whatever that list now holds.
                        findViewById<RecyclerView>(R.id.tv_list_recycler).adapter!!.notifyDataSetChanged()
                    }
                }
            }
        })

        // Called after the observer is registered.
        smartViewSingleton.startSearch()
    }

    private fun inflateLayout(activity: AppCompatActivity) {
        // attachToRoot is true, so the inflated hierarchy becomes a child of this FrameLayout and
        // findViewById on this view can reach it.
        LayoutInflater.from(activity).inflate(R.layout.smart_tv_view, this, true)

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // are CoordinatorLayout params carrying a BottomSheetBehavior, so the inflated layout must
        // provide that.
        val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        setupArrowIcon()
        setupConnectButton()
        setIconClicks(bottomSheetBehavior)
        setBootomSheetCallback(bottomSheetBehavior)
        findViewById<TextView>(R.id.smart_tv_expanded_title).text =
                resources.getString(R.string.smart_tv_expanded_title, resources.getString(R.string.app_name))
        // Runs last, after the sheet's behavior, icons and button are set up.
        resizeBottomSheet()
    }

    private fun attachToActivity(activity: Activity) {
        id = SMART_VIEW_ID

        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        if (root.findViewById<View>(SMART_VIEW_ID) == null) {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The delayed transition must begin before addView so that the add is animated as a
            // 400 ms slide up from the bottom.
            beginTransition(root)
            root.addView(this)
            // removes this view again when the activity reports lifecycle event 4
            (activity as? LifecycleObservableActivity)?.let {
                it.observeActivity(4)?.let { events ->
                    events.subscribe(Consumer {
                        root.removeView(this@SmartViewLayout)
                    })
                }
            }
        }
    }

    private fun beginTransition(parent: ViewGroup) {
        TransitionManager.beginDelayedTransition(parent, Slide(Gravity.BOTTOM)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(400)
        )
    }

    private fun setupRecycler(owner: LifecycleOwner) {
        findViewById<RecyclerView>(R.id.tv_list_recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.tv_list_recycler).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val listener = object : ValueListener<Int> {
            override fun give(value: Int?) {
                // The button is refreshed right away from getState, without waiting for the
                // connection-state observer to fire.
                smartViewSingleton.connectTo(value!!)
                updateButton(smartViewSingleton.getState())
            }
        }


        findViewById<RecyclerView>(R.id.tv_list_recycler).adapter =
                TvItemAdapter(smartViewSingleton.getSmartTvList(), listener)
        // Registered only after the adapter is set, because the observer calls adapter!! on the
        // recycler.
        observeState(owner)
    }

    private fun observeState(owner: LifecycleOwner) {
        smartViewSingleton.getConnectionState().observe(owner, object : Observer<Int> {
            override fun onChanged(state: Int?) {
                // Worked example: state 2 updates the button, marks item 2 CHECKED and redraws row
                // 2; -3 redraws every row; -2 only updates the button.
                state?.let { index ->
                    updateButton(smartViewSingleton.getState())
                    // -2 and -3 are status codes, other values are list positions
                    if (index != -2) {
                        if (index == -3) {
                            findViewById<RecyclerView>(R.id.tv_list_recycler).adapter!!.notifyDataSetChanged()
                        } else {
                            smartViewSingleton.getSmartTvList()[index].state = TvItemAdapter.ItemState.CHECKED
                            findViewById<RecyclerView>(R.id.tv_list_recycler).adapter!!.notifyItemChanged(index)
                        }
                    }
                }
            }
        })
    }

    private fun setupArrowIcon() {
        // Lollipop and newer use the checkable animated drawable resource; older versions get a
        // toggle drawable built from the up and down arrow icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<CheckableImageView>(R.id.arrow_icon).setImageResource(R.drawable.asl_checkable_expandcollapse)
        } else {
            findViewById<CheckableImageView>(R.id.arrow_icon).setImageDrawable(
                    DrawableFactory.createToggleDrawable(resources, R.drawable.ic_arrow_up, R.drawable.ic_arrow_down))
        }
    }

    private fun setupConnectButton() {
        val params = findViewById<AppCompatButton>(R.id.connect_button).layoutParams
        // Full width in portrait or on tablets; in landscape on a phone, the button wraps its
        // text.
        params.width =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || resources.getBoolean(R.bool.is_tablet)) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
        // Sets the initial label and enabled flag before any connection state arrives.
        updateButton(smartViewSingleton.getState())
        findViewById<AppCompatButton>(R.id.connect_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                smartViewSingleton.launchConnectedApp()
            }
        })
    }

    private fun setIconClicks(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        findViewById<CheckableImageView>(R.id.arrow_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleBottomSheet(bottomSheetBehavior)

            }
        })
        findViewById<ImageView>(R.id.clear_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBottomSheet(bottomSheetBehavior)
                // The presenter is told to postpone the prompt after the sheet is dismissed with
                // the clear icon.
                smartViewSingleton.postponePrompt()
            }
        })
    }

    private fun setBootomSheetCallback(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onSheetSlide(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Log.d(TAG, "onStateChanged " + newState)
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Setting GONE here is how onSaveInstanceState later detects a hidden
                        // sheet, since it checks visibility rather than the behavior's state.
                        bottomSheet.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                    }
                }
            }
        })
    }


    private fun onSheetSlide(slideOffset: Float) {
        Log.d(TAG, "onSlide slideOffset " + slideOffset)

        // The arrow stays checked while the sheet is less than half open: an offset of 0.3 gives
        // checked, 0.7 unchecked.
        findViewById<CheckableImageView>(R.id.arrow_icon).isChecked = slideOffset.toDouble() < 0.5
        // Offsets from 0 up to but excluding 1 cross-fade the panels and show the clear icon.
        // Negative offsets, between collapsed and hidden, only update the arrow. An offset of
        // exactly 1, fully expanded, hides the clear icon.
        if (slideOffset >= 0f && slideOffset < 1f) {
            fadeBottomSheet(slideOffset)
            findViewById<ImageView>(R.id.clear_icon).visibility = View.VISIBLE
        } else if (slideOffset == 1f) {
            findViewById<ImageView>(R.id.clear_icon).visibility = View.GONE
        }
    }

    private fun updateButton(state: SmartViewManager.AppState) {
        val tv = findViewById<AppCompatButton>(R.id.connect_button)
        // The filter is cleared on every call so that the red tint applied for ERROR does not
        // carry over into the next state.
        tv.background.clearColorFilter()

        // Only INSTALLED and NOT_INSTALLED enable the button, so launchConnectedApp can be
        // triggered only in those two states.
        when (state) {
            SmartViewManager.AppState.DEFAULT -> {
                tv.isEnabled = false
                tv.text = tv.resources.getString(R.string.smart_tv_button_choose)
            }
            SmartViewManager.AppState.CONNECTING -> {
                tv.isEnabled = false
                tv.text = tv.resources.getString(R.string.smart_tv_button_connecting)
            }
            SmartViewManager.AppState.INSTALLED -> {
                tv.isEnabled = true
                tv.text = tv.resources.getString(R.string.smart_tv_button_open, tv.resources.getString(R.string.app_name))
            }
            SmartViewManager.AppState.RUNNING -> {
                tv.isEnabled = false
                tv.text = tv.resources.getString(R.string.smart_tv_button_running, tv.resources.getString(R.string.app_name))
            }
            SmartViewManager.AppState.NOT_INSTALLED -> {
                tv.isEnabled = true
                tv.text = tv.resources.getString(R.string.smart_tv_button_install, tv.resources.getString(R.string.app_name))
            }
            SmartViewManager.AppState.INSTALLING -> {
                tv.isEnabled = false
                tv.text = tv.resources.getString(R.string.smart_tv_button_installing)
            }
            SmartViewManager.AppState.ERROR -> {
                tv.isEnabled = false
                tv.text = tv.resources.getString(R.string.smart_tv_button_error)
                tv.background.setColorFilter(ContextCompat.getColor(tv.context, android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    private fun fadeBottomSheet(slideOffset: Float) {
        findViewById<NestedScrollView>(R.id.expanded_container).visibility = View.VISIBLE
        // With a duration of 0, the alphas change at once. For example, an offset of 0.25 sets the
        // clear icon and peek panel to 0.75 alpha and the expanded panel to 0.25.
        findViewById<ImageView>(R.id.clear_icon).animate().alpha(1f * (1 - slideOffset)).setDuration(0).start()
        findViewById<FrameLayout>(R.id.peek_container).animate().alpha(1f * (1 - slideOffset)).setDuration(0).start()
        findViewById<NestedScrollView>(R.id.expanded_container).animate().alpha(slideOffset * 1f).setDuration(0).start()
    }

    private fun hideBottomSheet(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        // Hideable is enabled just before STATE_HIDDEN is requested so that the behavior is
        // allowed to move the sheet into the hidden state.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun toggleBottomSheet(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        // Only a collapsed sheet expands; any other state, such as expanded, dragging or settling,
        // collapses it.
        val newState =
            when (bottomSheetBehavior.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> BottomSheetBehavior.STATE_EXPANDED
                else -> BottomSheetBehavior.STATE_COLLAPSED
            }

        bottomSheetBehavior.state = newState
    }

    override fun onSaveInstanceState(): Parcelable {
        // If the layout was never inflated, there is no sheet to record, so only the default
        // FrameLayout state is saved.
        findViewById<FrameLayout>(R.id.bottom_sheet) ?: return super.onSaveInstanceState()
        val state =
                SmartViewViewSavedState(super.onSaveInstanceState())
        state.bottomSheetState = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet)).state
        // hidden is set only when the sheet is GONE; otherwise it keeps whatever default
        // SmartViewViewSavedState gives it.
        if (findViewById<FrameLayout>(R.id.bottom_sheet).visibility == View.GONE) state.hidden = true
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only state written by onSaveInstanceState above is unwrapped; any other Parcelable goes
        // to the superclass unchanged.
        if (state is SmartViewViewSavedState) {
            super.onRestoreInstanceState(state.superState)
            restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private fun restoreState(state: SmartViewViewSavedState) {
        // Expanded is checked first, so a state that is both expanded and hidden restores as
        // expanded. The view values set here match what onSheetSlide and fadeBottomSheet leave at
        // offset 1.
        if (state.bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
            findViewById<NestedScrollView>(R.id.expanded_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.peek_container).alpha = 0f
            findViewById<CheckableImageView>(R.id.arrow_icon).isChecked = false
            findViewById<ImageView>(R.id.clear_icon).visibility = View.GONE

        } else if (state.hidden) {
            // Hidden is restored the same way hideBottomSheet does it: hideable first, then
            // STATE_HIDDEN, and the sheet is made GONE as the state callback would.
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet)).apply {
                isHideable = true
                this.state = BottomSheetBehavior.STATE_HIDDEN
            }
            findViewById<FrameLayout>(R.id.bottom_sheet).visibility = View.GONE
        }
    }

    private fun resizeBottomSheet() {
        // The cast holds because the context is the AppCompatActivity passed to the constructor.
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The height is the screen height minus the double margin: for example, 1920 px and a 32
        // px margin give 1888 px.
        findViewById<FrameLayout>(R.id.bottom_sheet).layoutParams.height = (size.y - resources.getDimension(R.dimen.double_content_margin)).toInt()

        resources.let {
            // On tablets, the width comes from a fixed dimension; otherwise, the width from the
            // layout file is kept.
            if (it.getBoolean(R.bool.is_tablet)) {
                findViewById<FrameLayout>(R.id.bottom_sheet).layoutParams.width = resources.getDimension(R.dimen.smart_view_tablet_width).toInt()
            }
        }

    }
}
