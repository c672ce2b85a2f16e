/*
 * Supplies the labels for a horizontal time ruler: one row per half-hour slot, each showing its
 * start time as HH:mm. Row count and slot length come from TimeLineView, which owns the list and
 * its scroll logic, while this adapter only inflates fixed-size items and formats their labels.
 */
package app.norvator.tv.norvator.tvguide.epgSlider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.databinding.TimeLineItemBinding;

import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

class TimeLineAdapter extends RecyclerView.Adapter {
    /**
     * A whole number of days, so formatting in UTC makes the first label read 00:00.
     */
    private static final long START_TIME = TimeUnit.DAYS.toMillis(1);

    public TimeLineItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item, parent, false);
        return new TimeLineItemHolder(view);
    }

    public void bindItemHolder(TimeLineItemHolder holder, int position) {
        // Position 3 gives one day plus 90 minutes, labelled 01:30; the last position, 48, lands
        // on a full day and reads 00:00 again.
        long timestamp = START_TIME + position * TimeLineView.SLOT_DURATION;
        LocalDateTime dateTime = new LocalDateTime(timestamp, DateTimeZone.UTC);
        holder.setLabel(dateTime.toString("HH:mm"));
    }

    @Override
    public int getItemCount() {
        return TimeLineView.SLOT_COUNT;
    }

    class TimeLineItemHolder extends RecyclerView.ViewHolder {
        TimeLineItemBinding binding;

        TimeLineItemHolder(View itemView) {
            super(itemView);
            binding = TimeLineItemBinding.bind(itemView);
            // Width and height come from dimension resources and replace the inflated layout
            // params; TimeLineView uses the same width to map pixels to seconds.
            binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(
                    (int) itemView.getContext().getResources().getDimension(R.dimen.time_line_item_width),
                    (int) itemView.getContext().getResources().getDimension(R.dimen.time_line_item_height)));
        }

        void setLabel(String text) {
            binding.labelText.setText(text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemHolder((TimeLineItemHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }
}
