/*
 * Wraps a RecyclerView and configures it through chained calls: layout manager, poster sizing,
 * item spacing, nested scrolling and adapter. Poster sizing feeds two places: the recommended
 * width of an EmptyableRecyclerView and the size resources of the PosterAdapter already set. This
 * means setAdapter must come before setPosterSize or setGridLayoutWithSize for the adapter to get
 * them. The spacing decoration is kept so a later call can replace it.
 */
package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;
import app.norvator.tv.norvator.openx.HeaderAdapter;

public class RecyclerViewBuilder<RV extends RecyclerView> {

    private RV recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;

    public RecyclerViewBuilder(RV recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RV getRecyclerView() {
        return recyclerView;
    }

    public RecyclerViewBuilder<RV> setLinearLayout(int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, false));
        return this;
    }

    public RecyclerViewBuilder<RV> setGridLayout(int posterWidth) {
        // The grid starts with a single span; posterWidth is passed on only for an
        // EmptyableRecyclerView and ignored otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1));
        if (recyclerView instanceof EmptyableRecyclerView) {
            ((EmptyableRecyclerView) recyclerView).setRecommendedWidth(posterWidth);
        }
        return this;
    }

    public RecyclerViewBuilder<RV> setGridLayoutWithSize(int aspectRatioRes, int posterHeightRes) {
        Context c = recyclerView.getContext();
        recyclerView.setLayoutManager(new GridLayoutManager(c, 1));
        // Shares setPosterSize for both the recommended width and the adapter sizing.
        setPosterSize(aspectRatioRes, posterHeightRes);
        return this;
    }

    public RecyclerViewBuilder<RV> setNestedScrollingDisabled(boolean disabled) {
        recyclerView.setNestedScrollingEnabled(!disabled);
        return this;
    }

    public RecyclerViewBuilder<RV> setPosterSize(int aspectRatioResource, int posterHeightResource){
        Context ctx = recyclerView.getContext();
        if(recyclerView instanceof EmptyableRecyclerView){
            // Width is derived only when both resources are set: ratio times height, e.g. 0.67 and
            // 300 px gives 201.
            if(aspectRatioResource!=0 && posterHeightResource!=0) {
                ((EmptyableRecyclerView) recyclerView).setRecommendedWidth(ViewUtils.getScaledDimension(ctx, aspectRatioResource, posterHeightResource));
            }
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only the ratio resource is required here; a zero height resource passes through and the
        // adapter resolves it to height 0.
        if (aspectRatioResource != 0 && adapter instanceof PosterAdapter) {
            ((PosterAdapter) adapter).setAspectRatioAndHeight(aspectRatioResource, posterHeightResource);
        }
        return this;
    }

    public RecyclerViewBuilder<RV> setItemSpacing(final int spacingResource) {
        // Removes the earlier decoration so repeated calls replace the spacing instead of stacking
        // it.
        if (itemDecoration!=null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        // A zero resource, or a dimension that truncates to 0, leaves the view with no spacing
        // decoration.
        final int spacingPx = spacingResource != 0 ? (int) recyclerView.getContext().getResources().getDimension(spacingResource) : 0;
        if (spacingPx != 0) {
            recyclerView.addItemDecoration(itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                    // Header rows get the default zero offsets and so stay flush.
                    if (viewHolder instanceof HeaderAdapter.HeaderViewHolder) {
                        super.getItemOffsets(outRect, view, parent, state);
                    } else {
                        // The same spacing is applied on all four sides, so two neighbouring items
                        // end up 2 × spacingPx apart.
                        outRect.set(spacingPx, spacingPx, spacingPx, spacingPx);
                    }
                }
            });
        }
        return this;
    }

    public RecyclerViewBuilder<RV> setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
        return this;
    }

}
