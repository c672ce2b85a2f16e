/*
 * Wraps a RecyclerView adapter so that an optional single header sits at position 0 and subclass
 * data follows it. Every position passed to or from the subclass hooks is shifted by
 * getHeaderCount, which is 1 while a header holder is set and 0 otherwise. The notify helpers
 * apply the same shift. On each bind, a shared edit-mode flag is applied to any row that contains
 * an edit-mode container.
 */
package app.norvator.tv.norvator.openx;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import nl.wellaria.gelsennettv.R;

public abstract class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Negative so it cannot clash with the default item type 0; subclasses overriding getItemType
     * must not return -2.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = -2;
    private static final int ITEM_VIEW_TYPE_ITEM = 0;

    /**
     * A single instance: onCreateViewHolder hands back this same holder whenever the header type
     * is requested.
     */
    private HeaderViewHolder headerViewHolder;

    private boolean mIsEditMode;

    public HeaderAdapter setHeaderViewHolder(HeaderViewHolder headerViewHolder)
    {
        this.headerViewHolder = headerViewHolder;
        // Only a non-null header announces an insert at position 0.
        if (headerViewHolder != null)
            notifyItemInserted(0);
        return this;
    }

    @Override
    public final int getItemViewType(int position)
    {
        return isHeaderPosition(position)
                ? ITEM_VIEW_TYPE_HEADER
                : getItemType(position - getHeaderCount());
    }

    @Override
    public int getItemCount()
    {
        // Example: 5 data rows plus a header gives 6.
        return getDataCount() + getHeaderCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return viewType == ITEM_VIEW_TYPE_HEADER
                ? headerViewHolder
                : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isHeaderPosition(position))
            headerViewHolder.bind();
        else
            onBindItemViewHolder(holder, position - getHeaderCount());
        // Runs for header and item rows alike, so any row whose layout has this container follows
        // the edit-mode flag.
        final FrameLayout editModeContainer = (FrameLayout) holder.itemView.findViewById(R.id.edit_mode_container);
        if(editModeContainer != null)
            editModeContainer.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
    }

    private boolean isHeaderPosition(int position)
    {
        return position == 0 && headerViewHolder != null;
    }

    protected int getItemType(int position)
    {
        return ITEM_VIEW_TYPE_ITEM;
    }

    public void setEditMode(boolean isEditMode)
    {
        mIsEditMode = isEditMode;
        // Rebinds every row, header included, so each one re-reads the flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Takes a data index, not an adapter position.
     */
    public void notifyItemChanged2(int index)
    {
        notifyItemChanged(getHeaderCount() + index);
    }

    public void notifyItemsChanged(int start, int count)
    {
        notifyItemRangeChanged(getHeaderCount() + start, count);
    }

    public void notifyItemsInserted(int start, int count)
    {
        notifyItemRangeInserted(getHeaderCount() + start, count);
    }

    private int getHeaderCount()
    {
        return headerViewHolder != null ? 1 : 0;
    }

    public int getSpanSize(int position, GridLayoutManager layoutManager)
    {
        // In a grid the header spans the full row width, while each item takes one span.
        return isHeaderPosition(position) ? layoutManager.getSpanCount(): 1;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);
    public abstract <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T holder, int position);
    public abstract int getDataCount();

    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        HeaderViewHolder(View itemView)
        {
            super(itemView);
        }

        void bind() {}
    }
}
