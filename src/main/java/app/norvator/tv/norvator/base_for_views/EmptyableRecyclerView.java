/*
 * Extends RecyclerView so that a parent EmptyLayout is told whenever the adapter's data switches
 * between empty and non-empty. An AdapterDataObserver is registered when the view is attached and
 * whenever an adapter is set, and each data event re-runs the empty check. For a HeaderAdapter the
 * count comes from getDataCount instead of getItemCount. With a grid layout the view also asks the
 * adapter for span sizes, sets the span count at each measure from a recommended width, and
 * assigns grid rows and columns for layout animations.
 */
package app.norvator.tv.norvator.base_for_views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.GridLayoutAnimationController;

import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.openx.HeaderAdapter;

import tv.norvator.norvator_components.EmptyLayout;

public class EmptyableRecyclerView extends RecyclerView {
    /**
     * Non-null only while registered with an adapter; registerObserver uses it as a guard, so no
     * second observer is added while one exists.
     */
    private AdapterDataObserver viewRefresher;
    /**
     * Starts false, so an adapter with zero items changes the state on the first check and the
     * parent is told, while a non-empty adapter leaves the parent untouched.
     */
    private boolean isEmpty;
    /**
     * Target item width passed to ViewUtils.getSpanCount in onMeasure; stays 0 until
     * setRecommendedWidth is called.
     */
    private int recommendedWidth;

    /**
     * Reacts to change, insert and remove events, and each one re-evaluates the empty state of the
     * view it holds.
     */
    private static class RefreshObserver extends AdapterDataObserver {
        private final EmptyableRecyclerView view;

        RefreshObserver(final EmptyableRecyclerView view) {
            this.view = view;
        }

        @Override public void onChanged() {
            view.updateEmptyState();
        }

        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            view.updateEmptyState();
        }

        @Override public void onItemRangeChanged(int positionStart, int itemCount) {
            view.updateEmptyState();
        }

        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            view.updateEmptyState();
        }
    }

    public EmptyableRecyclerView(final Context context) {
        super(context);
    }

    public EmptyableRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyableRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a switch between empty and non-empty reaches the parent: going from 3 items to 5 does
     * nothing, while going from 3 to 0 calls setEmpty(true). A null adapter counts as 0 items.
     */
    private void updateEmptyState() {
        final Adapter<ViewHolder> adapter = getAdapter();
        final int dataCount =
                (adapter == null ? 0
                        : (adapter instanceof HeaderAdapter ? ((HeaderAdapter) adapter).getDataCount() : adapter.getItemCount()));

        final boolean wasEmpty = isEmpty;
        if (((dataCount <= 0) != wasEmpty)) {
            isEmpty = dataCount <= 0;
            final ViewParent parent = getParent();
            if (parent instanceof EmptyLayout) ((EmptyLayout) parent).setEmpty(isEmpty);
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on reattach, because onDetachedFromWindow unregisters and clears the
        // observer.
        registerObserver(getAdapter());
    }

    @Override protected void onDetachedFromWindow() {
        unregisterObserver(getAdapter());
        super.onDetachedFromWindow();
    }

    private void registerObserver(final Adapter adapter) {
        if (adapter != null) {
            if (viewRefresher == null) {
                viewRefresher = new RefreshObserver(this);
                adapter.registerAdapterDataObserver(viewRefresher);
            }
        }
    }

    private void unregisterObserver(final Adapter adapter) {
        if (adapter != null) {
            // viewRefresher is cleared only after it has been unregistered, which lets
            // registerObserver create a new observer next time.
            if (adapter.hasObservers()) {
                if (viewRefresher != null){
                    adapter.unregisterAdapterDataObserver(viewRefresher);
                    viewRefresher = null;
                }
            }
        }
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // The observer must leave the old adapter first; otherwise viewRefresher would still be
        // set and registerObserver would skip registering with the new adapter.
        unregisterObserver(getAdapter());
        super.setAdapter(adapter);
        registerObserver(adapter);
        // Checked at once so the parent reflects the new adapter's count without waiting for a
        // data event.
        updateEmptyState();
    }

    /**
     * Returns the first visible position, which can be NO_POSITION when nothing is shown, or 0 for
     * layout managers other than linear or grid.
     */
    public int getScrollPosition() {
        int lastVisibleItemPosition = 0;
        final LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) lastVisibleItemPosition = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
        else if (lm instanceof LinearLayoutManager) lastVisibleItemPosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        return lastVisibleItemPosition;
    }

    /**
     * Other layout managers ignore the request.
     */
    public void setScrollPosition(final int pos) {
        final LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) lm.scrollToPosition(pos);
        else if (lm instanceof LinearLayoutManager) lm.scrollToPosition(pos);
    }

    /**
     * The empty text belongs to the parent EmptyLayout; without such a parent the call does
     * nothing.
     */
    public void setEmptyText(int id) {
        final ViewParent parent = getParent();
        if (parent instanceof EmptyLayout) ((EmptyLayout) parent).setEmptyText(id);
    }

    public void setEmptyText(CharSequence txt) {
        final ViewParent parent = getParent();
        if (parent instanceof EmptyLayout) ((EmptyLayout) parent).setEmptyText(txt);
    }

    @Override public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gm = (GridLayoutManager) layout;
            super.setLayoutManager(layout);
            // Span sizes come from the adapter, so it must be a HeaderAdapter whenever a grid is
            // used. The lookup reads getAdapter() on every call, so it follows adapter changes.
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    return ((HeaderAdapter) getAdapter()).getSpanSize(position, gm);
                }
            });
        }
        else {
            super.setLayoutManager(layout);
        }
    }

    /**
     * With an adapter set, fills grid animation parameters so a grid layout animation can stagger
     * children by row and column; with no adapter, the RecyclerView default is used.
     */
    @Override protected void attachLayoutAnimationParameters(final View child, final ViewGroup.LayoutParams params, final int index, final int count) {
        if (getAdapter() != null) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columnsCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                columnsCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            }
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columnsCount;
            // Ceiling division: 5 children in 2 columns give 3 rows.
            animationParams.rowsCount = (count + columnsCount - 1) / columnsCount;
            // Counting from the last child makes the first row the partial one: with 5 children
            // and 2 columns, child 0 gets row 0 column 1, child 1 gets row 1 column 0, and child 4
            // gets row 2 column 1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columnsCount - 1 - (invertedIndex % columnsCount);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columnsCount;
        }
        else super.attachLayoutAnimationParameters(child, params, index, count);
    }

    /**
     * Returns this so calls can be chained; the width takes effect at the next measure.
     */
    public EmptyableRecyclerView setRecommendedWidth(final int recommendedWidth) {
        this.recommendedWidth = recommendedWidth;
        return this;
    }

    /**
     * The span count is reset after the normal measure pass on every measure, from this view and
     * recommendedWidth.
     */
    @Override protected void onMeasure(final int widthSpec, final int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        final LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final int spanCount = ViewUtils.getSpanCount(this, recommendedWidth);
            ((GridLayoutManager) lm).setSpanCount(spanCount);
        }
    }
}
