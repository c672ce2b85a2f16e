/*
 * Turns a click on a list row into a position callback: the constructor registers the holder as
 * the row's click listener, and onClick forwards the holder's current adapter position to the
 * given PositionClickListener.
 */
package app.norvator.tv.norvator.base_for_views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private PositionClickListener onPositionWithViewClickListener;

    public ClickableViewHolder(View itemView, PositionClickListener onPositionWithViewClickListener) {
        super(itemView);
        this.onPositionWithViewClickListener = onPositionWithViewClickListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The adapter position is NO_POSITION while the item is being removed or is not yet laid
        // out, and such clicks are dropped.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            if (v != null) {
                if (onPositionWithViewClickListener != null)
                    onPositionWithViewClickListener.onPositionClick(position);
            }
        }
    }
}
