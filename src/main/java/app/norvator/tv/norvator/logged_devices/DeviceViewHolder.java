/*
 * Fills one row of the device list from a LoggedDevice: its name, an icon chosen by device type, a
 * last-activity time, and a remove action that is hidden for the current device.
 */
package app.norvator.tv.norvator.logged_devices;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.databinding.LoggedDeviceListSingleElementBinding;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import nl.wellaria.gelsennettv.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class DeviceViewHolder extends RecyclerView.ViewHolder {
    private static final DateTimeFormatter lastUsedDateFormatYear = DateTimeFormat.forPattern("dd MMM YYYY HH:mm");
    private static final DateTimeFormatter lastUsedDateFormat = DateTimeFormat.forPattern("dd MMM HH:mm");
    /**
     * Set once when the class loads, so the same-year test below compares against the year at that
     * moment, not at bind time.
     */
    private static DateTime now = DateTime.now();
    private LoggedDeviceListSingleElementBinding binding;

    DeviceViewHolder(LoggedDeviceListSingleElementBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    void bind(LoggedDevice device, ValueListener<LoggedDevice> onItemClick, String currentDeviceId) {
        binding.setDeviceName(device.getName());
        binding.setIcon(ContextCompat.getDrawable(itemView.getContext(), getDeviceIconRes(device)));
        long lastActivityTimestamp = device.getLastActivity();
        // A zero timestamp means no known activity, so the label is cleared instead of printing
        // the epoch.
        if (lastActivityTimestamp == 0) {
            binding.setLastActivity((String) null);
        } else if (new DateTime(lastActivityTimestamp).year().equals(now.year())) {
            binding.setLastActivity(lastUsedDateFormat.print(lastActivityTimestamp));
        } else {
            binding.setLastActivity(lastUsedDateFormatYear.print(lastActivityTimestamp));
        }
        // The remove action is offered for every device except the one whose id equals
        // currentDeviceId.
        binding.setRemovable(!device.getId().equals(currentDeviceId));
        // The row does not remove anything itself; it hands the device to the caller's listener,
        // which decides what a tap means.
        binding.setOnRemoveClick(() -> onItemClick.give(device));
    }

    /**
     * Phone types map to the phone icon and tablet types to the tablet icon; any other type,
     * including one not listed, gets the generic devices icon.
     */
    private static int getDeviceIconRes(LoggedDevice device) {
        return DisplayUtils.isOneOf(device.getType(), "Android Phone", "iPod", "iPhone") ? R.drawable.ic_cellphone_black :
                DisplayUtils.isOneOf(device.getType(), "Android Tablet", "iPad") ? R.drawable.ic_tablet_black : R.drawable.ic_devices;
    }
}
