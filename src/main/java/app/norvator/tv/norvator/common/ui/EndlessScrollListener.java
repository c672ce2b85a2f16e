/*
 * Calls onLoadMore when a linear list is scrolled near its end, then stays locked until the
 * adapter's item count grows past the last recorded count. loading starts true, so nothing fires
 * until a count above zero has been seen.
 */
package app.norvator.tv.norvator.common.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotalItemCount = 0;
    private boolean loading = true;
    /**
     * Counted in items: loading starts this many items before the end.
     */
    private static final int visibleThreshold = 5;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        final int visibleItemCount = recyclerView.getChildCount();
        final int totalItemCount = mLinearLayoutManager.getItemCount();

        if (loading) {
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }

        // Example: 20 items, 6 children on screen, first visible 9 gives 20 - 6 = 14 <= 9 + 5, so
        // it fires.
        if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            onLoadMore();
            // If a load adds no items, the count never grows and onLoadMore is not called again.
            loading = true;
        }
    }

    public abstract void onLoadMore();

}
