/*
 * A linear layout manager whose scrollToCenter smooth-scrolls an adapter position until the item's
 * center lines up with the center of the list. It does this with one shared smooth scroller that
 * overrides the offset calculation.
 */
package app.norvator.tv.norvator.tvguide

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

class CenterScrollLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var smoothScroller: RecyclerView.SmoothScroller

    init {
        smoothScroller = CenterSmoothScroller(context)
    }

    /**
     * Reuses the same scroller on each call and only swaps its target position before starting it.
     */
    fun scrollToCenter(i: Int) {
        smoothScroller.targetPosition = i
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Ignores snapPreference and returns the box center minus the view center. For a box
            // of 0..1000 and a view at 1200..1400 that is 500 - 1300 = -800.
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
        }
    }
}
