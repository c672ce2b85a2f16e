/*
 * Supplies the rows of a date Spinner, rendering each LocalDate as a relative label from
 * ViewUtils.formatRelativeDate. Each call inflates a new row instead of reusing convertView.
 * Drop-down rows also highlight the spinner's current selection.
 */
package app.norvator.tv.norvator.common.ui.tv;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.norvator.tv.norvator.databinding.DatesChooserItemBinding;
import app.norvator.tv.norvator.common.ui.ViewUtils;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateChooserAdapter extends ArrayAdapter<LocalDate> {

    /**
     * Kept only to read the selected position when styling drop-down rows.
     */
    private final Spinner mDateChooser;

    public DateChooserAdapter(Context context, int resource, List<LocalDate> objects, Spinner dateChooser) {
        super(context, resource, objects);
        mDateChooser = dateChooser;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = createItemView(position, true);

        // The selected row gets the white15 background; the others are set transparent explicitly,
        // because each row view is new.
        if (position == mDateChooser.getSelectedItemPosition()) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white15));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, false);
    }

    private View createItemView(int position, boolean isDropDown) {
        final DatesChooserItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dates_chooser_spinner_item, null, false);
        binding.setDropDown(isDropDown);

        final LocalDate date = getItem(position);
        // Whole-day distance from today, e.g. tomorrow gives 1 and yesterday gives -1.
        int dayFromNow = Days.daysBetween(LocalDate.now(), date).getDays();
        String relItem = ViewUtils.formatRelativeDate(getContext(), date, null);

        bindDateItem(binding, dayFromNow, relItem);

        binding.executePendingBindings();

        return binding.getRoot();
    }

    /**
     * For dates more than one day away the label is split at its first space, so "A B C" becomes
     * title "A" and subtitle "B C"; today, tomorrow and yesterday keep the whole label as the
     * title with an empty subtitle.
     */
    private void bindDateItem(DatesChooserItemBinding binding, int daysFromToday, String item) {
        if (!isNearDay(daysFromToday)) {
            String[] split = item.split(" ", 2);

            String numDay = split[0];
            String dayOfWeek = split[1];

            binding.setTitle(numDay);
            binding.setSubtitle(dayOfWeek);
        } else {
            binding.setSubtitle("");
            binding.setTitle(item);
        }
    }

    /**
     * True for -1, 0 and 1 only.
     */
    private boolean isNearDay(int dateFromToday) {
        return dateFromToday == -1 ||
                dateFromToday == 1 ||
                dateFromToday == 0;
    }
}
