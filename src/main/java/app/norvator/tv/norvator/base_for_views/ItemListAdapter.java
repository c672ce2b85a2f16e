package app.norvator.tv.norvator.base_for_views;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 *
 * Adapter that keeps a list of items and, on a click at a position,
 * passes the item at that position to its callback.
 *
 * @param <VH> The ViewHolder you use that returns from your onCreateViewHolder()
 * @param <D> The type of items you have, the list that you give in the constructor
 */

public abstract class ItemListAdapter<VH extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<VH> implements PositionClickListener {

    public final ItemSelectionListener<D> itemCallback;
    public List<D> items;


    public ItemListAdapter(ItemSelectionListener<D> itemCallback, List<D> clipList) {
        this.itemCallback = itemCallback;
        this.items = clipList;
    }

    /**
     * items must still hold this position, or get throws IndexOutOfBoundsException; itemCallback
     * must be non-null.
     */
    @Override
    public final void onPositionClick(int position) {
        D item = items.get(position);
        itemCallback.onItemSelected(item);
    }

    public List<D> getItems() {
        return items;
    }

    /**
     * items must be non-null; the count follows the list directly, so notify after changing it.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
