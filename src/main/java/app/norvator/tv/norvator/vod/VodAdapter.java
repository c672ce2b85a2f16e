/*
 * A poster adapter for a list of Vod items with two card styles chosen by shouldUseExtended. The
 * extended style is a movie card with a play action; the other is a selectable grid card that
 * marks the positions listed in selectedPositions. Binding translates the item's categories, wires
 * a tap to the MovieClickListener, then hands over to PosterAdapter. The flag must have the same
 * value when holders are created and when they are bound, since binding casts to the matching
 * holder class.
 */
package app.norvator.tv.norvator.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.common.ui.cards.MovieCardHolder;
import app.norvator.tv.norvator.common.ui.cards.SelectableMovieHolder;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import java.util.List;

import nl.wellaria.gelsennettv.R;

@SuppressWarnings("WeakerAccess")
public class VodAdapter extends PosterAdapter {
    /**
     * The list is held by reference, and getDataCount reads its size each time it is called.
     */
    private List<Vod> mModel;
    private MovieClickListener mMovieClickListener;
    private ItemActionListener mSelectableClickHandler;
    /**
     * Item positions that are marked as selected; left null by the two-argument constructor, in
     * which case nothing is marked.
     */
    private List<Integer> selectedPositions;
    private boolean shouldUseExtended = false;
    /**
     * Read only when an extended card's play action runs.
     */
    private MovieClickListener onPlayClick = null;

    public VodAdapter(List<Vod> model, MovieClickListener movieClickListener) {
        mModel = model;
        mMovieClickListener = movieClickListener;
    }

    public VodAdapter(List<Vod> model, MovieClickListener movieClickListener, ItemActionListener selectableClickHandler, List<Integer> selectedItemsIds) {
        this(model, movieClickListener);
        mSelectableClickHandler = selectableClickHandler;
        selectedPositions = selectedItemsIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The flag picks both the layout and the holder class.
        if (shouldUseExtended) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.m7home_move_single_element, parent, false);
            vh = new MovieCardHolder(v2);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_grid_single_element, parent, false);
            vh = new SelectableMovieHolder(v, mSelectableClickHandler);
        }
        return vh;
    }

    @Override
    public int getDataCount() {
        return mModel.size();
    }

    @Override
    public <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T holder, final int position) {
        final Vod vod = mModel.get(position);
        final Context context = holder.itemView.getContext();
        // Categories are translated in place on the Vod each time it is bound.
        UViewVod.translateCategories(context, vod);
        Runnable click = () -> {
            mMovieClickListener.onMovieClicked(context, vod);
        };
        if (shouldUseExtended) {
            MovieCardHolder vodHolder = (MovieCardHolder) holder;
            vodHolder.bindMovie(vod, getHeaderCount(), click, () -> onPlayClick.onMovieClicked(context, vod));
        } else {
            SelectableMovieHolder vodHolder = (SelectableMovieHolder) holder;
            // An item is marked when its adapter position appears in the list, so [0, 3] marks the
            // first and fourth items.
            vodHolder.bindMovie(vod, getHeaderCount(), position, selectedPositions != null && selectedPositions.contains(position), click);
        }

        // The base class binds only after the card itself is bound.
        super.onBindItemViewHolder(holder, position);
    }

    /**
     * Returns false every time; the value is passed as the header argument to both bindMovie
     * calls.
     */
    private boolean getHeaderCount() {
        return false;
    }

    /**
     * Returns the adapter so the call can be chained onto the constructor.
     */
    public VodAdapter setShouldUseExtended(boolean shouldUseExtended) {
        this.shouldUseExtended = shouldUseExtended;
        return this;
    }

    public void setOnPlayClick(MovieClickListener onPlayClick) {
        this.onPlayClick = onPlayClick;
    }
}
