/*
 * Screen that lists the account's logged-in devices and lets the user remove one. onCreate sets
 * the layout and toolbar, creates LoggedDevicesPresenter (whose constructor starts loading at
 * once), and then builds a DevicesAdapter over the presenter's own model list. Tapping remove
 * opens a confirmation dialog, and confirming calls presenter.removeDevice. The presenter reports
 * back through setLoading and refreshDevices, which flip the loader flag and redraw the list after
 * the presenter has refilled the shared model.
 */
package app.norvator.tv.norvator.logged_devices;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.DeviceListBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;

import nl.wellaria.gelsennettv.R;

public class LoggedDevicesActivity extends BaseToolbarActivity implements LoggedDevicesView {
    private LoggedDevicesPresenter presenter;
    private DeviceListBinding binding;
    private DevicesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceComponent serviceComponent = ExApplication.getDataManager();

        // The binding must exist before the presenter is built, because the presenter's
        // constructor calls setLoading right away.
        binding = DataBindingUtil.setContentView(this, R.layout.devices_list_layout);
        setupToolbar();
        getSupportActionBar()
                .setTitle(getString(R.string.act_connected_devices_name));

        // The presenter comes before setupDeviceList because the adapter is built over
        // presenter.getModel().
        presenter = new LoggedDevicesPresenter(serviceComponent, this, getLoadingState());
        setupDeviceList(serviceComponent);
    }

    private void setupDeviceList(ServiceComponent serviceComponent) {
        // The adapter and presenter share one list object, and the current device's id is passed
        // so its row cannot be removed.
        adapter = new DevicesAdapter(presenter.getModel(), this::confirmRemoveDevice, serviceComponent.getDeviceIdentity().getDeviceId());
        binding.devicesList.setLayoutManager(new LinearLayoutManager(this));
        binding.devicesList.setAdapter(adapter);
    }

    private void confirmRemoveDevice(LoggedDevice loggedDevice){
        // The removal starts only from the dialog's positive button; dismissing the dialog leaves
        // the list unchanged.
        DialogFactory.showRemoveDeviceDialog(this, loggedDevice.getName(), (di, i)
                -> presenter.removeDevice(loggedDevice));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTrackingId() {
        return "connecteddevices_page";
    }

    @Override
    public void setLoading(boolean loading) {
        binding.setHasLoader(loading);
    }

    @Override
    public void refreshDevices() {
        // Loading may finish before the adapter exists; the model is still filled, and the adapter
        // reads it when it is attached.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
