/*
 * RecyclerView adapter that shows a list of LoggedDevice rows. onCreateViewHolder inflates a row
 * binding, and onBindViewHolder passes the device at that position, the click listener and the
 * current device id to DeviceViewHolder.bind. The adapter keeps the list reference it is given.
 * The owner refreshes the rows by changing that list and calling notifyDataSetChanged.
 */
package app.norvator.tv.norvator.logged_devices;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.norvator.tv.norvator.databinding.LoggedDeviceListSingleElementBinding;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    /**
     * The same list object the caller passes in; changes the caller makes to it show up after a
     * notify call.
     */
    private final List<LoggedDevice> model;
    private final ValueListener<LoggedDevice> onItemClick;
    /**
     * Passed to every row so the row for this id hides its remove action.
     */
    private final String currentDeviceId;

    public DevicesAdapter(List<LoggedDevice> model, ValueListener<LoggedDevice> onItemClick, String currentDeviceId) {
        this.model = model;
        this.onItemClick = onItemClick;
        this.currentDeviceId = currentDeviceId;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without the parent, so its root gets no layout params from the
        // RecyclerView.
        return new DeviceViewHolder(LoggedDeviceListSingleElementBinding.inflate(LayoutInflater.from(parent.getContext())));
    }

    public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
        // Reads the shared list at bind time, so position must be within the list's current size.
        holder.bind(model.get(position), onItemClick, currentDeviceId);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        bindDeviceViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }
}
