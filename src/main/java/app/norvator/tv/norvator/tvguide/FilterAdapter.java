/*
 * Shows a list of Filter objects in a RecyclerView and keeps at most one of them chosen. Items of
 * type DAYS_DATE use the date layout, and every other type uses the chip layout. A tap goes
 * through selectChip. It marks the tapped filter chosen and clears the one chosen before it. It
 * then reports the affected positions to the ValueListener and redraws both rows with payload 1.
 * That payload takes the light updateChecked path instead of a full bind. choosenPosition is the
 * shared state between the constructor, selectChip and getSelectedPosition.
 */
package app.norvator.tv.norvator.tvguide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.common.GenreLocalizer;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.databinding.FilterChipBinding;
import app.norvator.tv.norvator.databinding.FilterDateItemBinding;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private static final int DEFAULT_ITEM = 0;
    private static final int DATE_ITEM = 1;

    /**
     * Index of the chosen filter, or -1 when none is chosen. Only selectChip changes it after
     * construction.
     */
    private int choosenPosition = -1;
    private ValueListener<Integer> onItemClick;

    private List<Filter> filters;

    FilterAdapter(List<Filter> filters, ValueListener<Integer> onItemClick) {
        this.filters = filters;
        this.onItemClick = onItemClick;

        // Scans the whole list, so if several filters arrive chosen, the last one becomes
        // choosenPosition.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).isChoosen())
                choosenPosition = i;
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterViewHolder viewHolder;
        View view;
        switch (viewType) {
            case DATE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_date_item, parent, false);
                viewHolder = new DateViewHolder(view);
                break;
            case DEFAULT_ITEM:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_chip, parent, false);
                viewHolder = new ChipViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = DEFAULT_ITEM;
        // Only DAYS_DATE maps to the date layout. Every other filter type falls through to the
        // chip layout.
        switch (filters.get(position).getType()) {
            case DAYS_DATE:
                type = DATE_ITEM;
                break;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. The single payload Integer 1 sent by selectChip
        // means only the chosen state changed. Any other payload is ignored, so the view stays as
        // it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer && payloads.get(0).equals(1))
                holder.updateChecked(position);
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    abstract class FilterViewHolder extends RecyclerView.ViewHolder {

        FilterViewHolder(View view) {
            super(view);
        }

        abstract void bind(int position);

        abstract void updateChecked(int position);
    }

    class DateViewHolder extends FilterViewHolder {

        /**
         * Data-binding object for the date layout, kept so that bind can run again without looking
         * up views.
         */
        FilterDateItemBinding dateBinding;

        DateViewHolder(View view) {
            super(view);
            dateBinding = FilterDateItemBinding.bind(view);
        }

        @Override
        void bind(int position) {
            Filter filter = filters.get(position);

            bindDateHolder(dateBinding, filter);

            dateBinding.setIsChoosen(filter.isChoosen());

            // The lambda captures the position and filter as they were at bind time.
            dateBinding.setOnClick(() -> selectChip(position, filter));
        }

        @Override
        void updateChecked(int position) {
            // The date binding takes isChoosen through a plain setter, so a chosen-state change
            // simply runs the whole bind again.
            bind(position);
        }
    }

    class ChipViewHolder extends FilterViewHolder {
        FilterChipBinding chipBinding;

        ChipViewHolder(View view) {
            super(view);
            chipBinding = FilterChipBinding.bind(view);
            // Chips inside rows show no drawable. The copies FilterView puts in its selected row
            // set it to true.
            chipBinding.setShowDrawable(false);
        }

        @Override
        void bind(int position) {

            Filter filter = filters.get(position);

            // Genre filters show their translated name. Every other type shows the raw name.
            String name = labelFor(filter);

            FilterChipModel chipModel = new FilterChipModel();
            chipModel.setName(name);
            chipModel.setChoosen(filter.isChoosen());
            chipBinding.setFilterVM(chipModel);
            chipBinding.setOnClick(() -> selectChip(position, filter));
        }

        private String labelFor(Filter filter) {
            String name;
            switch (filter.getType()) {
                case GENRE:
                    name = GenreLocalizer.translateGenre(chipBinding.getRoot().getContext(), filter.getName());
                    break;
                default:
                    name = filter.getName();
                    break;
            }
            return name;
        }

        /**
         * Changes only the chosen flag on the existing observable model, which lets data binding
         * redraw the chip without building a new model.
         */
        @Override
        void updateChecked(int position) {
            boolean choosen = filters.get(position).isChoosen();
            chipBinding.getFilterVM().setChoosen(choosen);
        }
    }

    /**
     * Example: choosenPosition is 2 and the user taps 4 in a chip row. Filter 4 is chosen and 4 is
     * reported. Filter 2 is cleared and 2 is reported. Both rows are notified with payload 1, and
     * choosenPosition becomes 4. Tapping the filter that is already chosen does nothing.
     */
    private void selectChip(int clickedPosition, Filter filter) {
        if (filter.isChoosen()) return;

        filter.setChoosen(true);
        onItemClick.give(clickedPosition);
        // Reporting the old position lets a listener such as FilterView's chip rows remove the
        // deselected filter. Date rows get only the new position, because their listener just
        // scrolls to it.
        if (choosenPosition != -1 && choosenPosition != clickedPosition) {
            filters.get(choosenPosition).setChoosen(false);
            if (filter.getType() != Filter.FilterType.DAYS_DATE) {
                onItemClick.give(choosenPosition);
            }
        }
        notifyItemChanged(clickedPosition, 1);
        notifyItemChanged(choosenPosition, 1);
        choosenPosition = clickedPosition;
    }

    /**
     * days is the signed distance from today to the filter date. For example, tomorrow gives 1 and
     * yesterday gives -1.
     */
    private void bindDateHolder(FilterDateItemBinding dateBinding, Filter filter) {

        LocalDate localDate = new LocalDate(filter.getDate());
        int days = Days.daysBetween(LocalDate.now(), localDate).getDays();

        Context context = dateBinding.getRoot().getContext();
        String text = ViewUtils.formatRelativeDate(context, localDate, null);

        setDateText(days, text, dateBinding);
    }

    private void setDateText(int days, String text, FilterDateItemBinding dateBinding) {

        // Dates more than a day away are split at the first space into two labels. For example, "A
        // B C" gives primary "A" and secondary "B C". Yesterday, today and tomorrow keep the whole
        // text on the primary label and hide the secondary one.
        if (!isRelativeDay(days)) {
            String[] dateParts = text.split(" ", 2);

            String primary = dateParts[0];
            String secondary = dateParts[1];

            dateBinding.primaryLabel.setText(primary);
            dateBinding.secondaryLabel.setVisibility(View.VISIBLE);
            dateBinding.secondaryLabel.setText(secondary);
        } else {
            dateBinding.secondaryLabel.setVisibility(View.GONE);
            dateBinding.primaryLabel.setText(text);
        }
    }

    private boolean isRelativeDay(int days) {
        return days == -1 || days == +1 || days == 0;
    }

    /**
     * With no chosen date, this falls back to the last item. For example, seven unchosen dates
     * give 6.
     */
    int getSelectedPosition() {
        return choosenPosition == -1 ? filters.size() - 1 : choosenPosition;
    }
}
