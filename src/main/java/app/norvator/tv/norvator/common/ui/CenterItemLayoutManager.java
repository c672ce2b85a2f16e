package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that gives its list offset px of padding before the first item and after
 * the last one, so every item, the first and the last too, can be scrolled to the middle of the
 * list. An offset of half the list width less half an item width centres an item laid out at the
 * start. The padding is drawn over (no clipping), so items show in it while scrolling.
 */
public class CenterItemLayoutManager extends LinearLayoutManager {

    private final int offset;

    public CenterItemLayoutManager(Context context, int orientation, int offset) {
        super(context, orientation, false);
        this.offset = offset;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.setClipToPadding(false);
        if (getOrientation() == HORIZONTAL) {
            view.setPadding(offset, view.getPaddingTop(), offset, view.getPaddingBottom());
        } else {
            view.setPadding(view.getPaddingLeft(), offset, view.getPaddingRight(), offset);
        }
    }
}
