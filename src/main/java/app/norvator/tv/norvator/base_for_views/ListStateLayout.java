/*
 * Base layout that pairs a ProgressWidget with an EmptyableRecyclerView found inside a given root,
 * and exposes progress display and empty-list text over them.
 */
package app.norvator.tv.norvator.base_for_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import nl.wellaria.gelsennettv.R;

public abstract class ListStateLayout extends LinearLayout {

    private ProgressWidget multiStateView;
    private EmptyableRecyclerView mRecycler;


    public ListStateLayout(Context context) {
        super(context);
    }

    public ListStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ListStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyableRecyclerView getRecycler() {
        return this.mRecycler;
    }

    public ProgressWidget getMultiStateView() {
        return this.multiStateView;
    }

    /**
     * Ignored until assignViews has found a ProgressWidget.
     */
    public void setInProgress(boolean inProgress){
        if (multiStateView != null){
            if (inProgress){
                multiStateView.showProgress(true);
            } else {
                multiStateView.hideProgress(true);
            }
        }
    }

    /**
     * Call before the other methods. Both views are looked up inside root, and a field stays null
     * if its id is absent; the progress view always uses the fixed multi_state_view id.
     */
    public final void assignViews(final View root, final int recyclerViewId) {
        multiStateView = (ProgressWidget) root.findViewById(R.id.multi_state_view);
        mRecycler = (EmptyableRecyclerView) root.findViewById(recyclerViewId);
    }

    public void setTextOnEmptyList(String text) {
        // Unlike setInProgress this has no null check, so assignViews must already have found the
        // recycler.
        mRecycler.setEmptyText(text);
    }
}
