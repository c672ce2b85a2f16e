/*
 * A screen where the user picks which logged device to use from a spinner. onCreate builds the
 * presenter and asks it to load devices, and the presenter calls back showDevices and showLoading.
 * A spinner choice goes through onBoxSelected to presenter.selectDevice, and the presenter ends
 * with finishSelection, which sets the result and closes the screen. Back and the toolbar home
 * button work only when the starting intent carries enableCancel.
 */
package app.norvator.tv.norvator.stb.selection;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.StbSelectionActivityBinding;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class StbSelectionActivity extends LifecycleObservableActivity implements TrackingIdProvider, StbSelectionContract.StbSelectionView {

    private StbSelectionActivityBinding binding;
    private StbSelectionContract.Presenter presenter;

    ArrayAdapter<LoggedDevice> deviceAdapter;
    /**
     * Bound to the layout in bindLayout; showLoading flips it.
     */
    private ObservableBoolean isLoading = new ObservableBoolean(false);
    private boolean cancelEnabled;
    /**
     * The row showDevices set the spinner to, used by onBoxSelected to ignore the spinner's own
     * report of that row.
     */
    private int shownPosition;

    private ValueListener<Integer> onBoxSelected = i -> {
        // The Spinner reports the row that showDevices selected by itself once laid out; only
        // another row is the user's pick.
        if (i == shownPosition) {
            return;
        }
        // Picking the placeholder row passes a device that has only a name; the presenter stores a
        // device only when it is non-null with a non-empty id.
        final LoggedDevice item = deviceAdapter.getItem(i);
        presenter.selectDevice(item);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.stb_selection_activity);
        presenter = new StbSelectionPresenter(ExApplication.getDataManager(), this, getLoadingState());

        final Bundle extras = getIntent().getExtras();
        // Only the presence of enableCancel matters, not its value; without it the toolbar is left
        // as the layout sets it and back is ignored.
        if (extras != null && extras.containsKey("enableCancel")) {
            cancelEnabled = true;
            binding.toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(binding.toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }
        // The selection listener is bound before loadDevices, so the spinner's callbacks reach
        // onBoxSelected once devices arrive.
        bindLayout();

        presenter.loadDevices();
    }

    private void bindLayout() {
        binding.setIsLoading(isLoading);
        binding.setOnBoxSelected(onBoxSelected);
        binding.executePendingBindings();
    }

    @Override
    public String getTrackingId() {
        return "selectstb_page";
    }

    @Override
    public void onBackPressed() {
        // Without enableCancel back does nothing, so the screen can only be left by making a
        // selection.
        if (cancelEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showDevices(List<LoggedDevice> loggedDevices, LoggedDevice selected) {
        // The placeholder row is added only when no device is stored or the stored one is not
        // in the list. It is inserted into the caller's list itself.
        if (!presenter.hasSelectedDevice() || !loggedDevices.contains(selected)) {
            final LoggedDevice none = new LoggedDevice();
            none.setName(getString(R.string.stb_none));

            loggedDevices.add(0, none);
        }

        deviceAdapter = new ArrayAdapter<>(this, R.layout.stb_selection_spinner_dropdown_item, loggedDevices);
        binding.deviceSpinner.setAdapter(deviceAdapter);

        // A Spinner always shows a row: the first one when selected is null or not in the list.
        shownPosition = Math.max(deviceAdapter.getPosition(selected), 0);
        binding.deviceSpinner.setSelection(shownPosition);
    }

    @Override
    public void showLoading(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    @Override
    public void finishSelection() {
        ExApplication.recreateSuspendedActivities();

        // RESULT_OK only when a device is stored after the selection; choosing the placeholder
        // clears it and yields RESULT_CANCELED.
        setResult(presenter.hasSelectedDevice() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
