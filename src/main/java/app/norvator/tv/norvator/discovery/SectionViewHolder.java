/*
 * Holds one section row: a title, a view-all button and a horizontal list with nested scrolling
 * off. bind points the inner list at the section's adapter and watches it, so the whole row
 * collapses to zero size whenever that adapter has no items and reappears when it has some.
 */
package app.norvator.tv.norvator.discovery;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.models.Section;

import nl.wellaria.gelsennettv.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final AppCompatButton viewAll;
    private final RecyclerViewBuilder recyclerViewManager;
    /**
     * Observer registered on the current inner adapter; kept so it can be removed when a different
     * adapter is bound.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    public SectionViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.section_title);
        viewAll = (AppCompatButton) itemView.findViewById(R.id.section_view_all_button);

        recyclerViewManager = new RecyclerViewBuilder<>((RecyclerView) itemView.findViewById(R.id.section_grid_data))
                .setLinearLayout(RecyclerView.HORIZONTAL)
                .setNestedScrollingDisabled(true);
    }


    /**
     * GONE is paired with zero width and height so the row takes no space in the parent list;
     * visible rows get full width and wrapped height. The cast requires the row to sit inside a
     * RecyclerView.
     */
    public void setVisible(boolean visible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }

    private void updateVisibility(RecyclerView.Adapter adapter) {
        boolean hasAny = adapter.getItemCount() > 0;

        setVisible(hasAny);
    }

    public void bind(Section section, RecyclerView.Adapter adapter) {
        title.setText(section.getTitle());
        viewAll.setOnClickListener(section.getOnMoreClicked());
        recyclerViewManager.setPosterSize(section.getAspectRatio(), section.getHeight());
        RecyclerView.Adapter recyclerAdapter = recyclerViewManager.getRecyclerView().getAdapter();
        // Rebinding with the same adapter keeps the existing observer, so it is never registered
        // twice.
        if (recyclerAdapter != adapter) {
            if (recyclerAdapter != null && adapterDataObserver != null) {
                // Detaches from the previous adapter so its later changes no longer toggle this
                // row.
                recyclerAdapter.unregisterAdapterDataObserver(adapterDataObserver);
                adapterDataObserver = null;
            }
            recyclerViewManager.setAdapter(adapter);
            if (adapter != null) {
                updateVisibility(adapter);
                // onChanged is what notifyDataSetChanged triggers, so visibility follows full
                // refreshes of the inner adapter.
                adapter.registerAdapterDataObserver(adapterDataObserver = new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        updateVisibility(adapter);
                    }
                });
            }
        }

    }
}
