/*
 * Shows and edits the parental guidance setting: an on/off switch and an age level picked from 1
 * to 18. On creation it opens the parental PIN screen for a result and, at the same time, asks
 * PgPresenter to load the current state; a failed or cancelled PIN check closes the screen. User
 * actions flow from the bound switch and spinner callbacks into the presenter, which reports back
 * through the PgView methods. The shared ObservableBoolean fields drive the layout's enabled and
 * loading state.
 */
package app.norvator.tv.norvator.parentalguidance;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.PlayerSettingsBinding;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity;

import nl.wellaria.gelsennettv.R;

public class PGActivity extends BaseToolbarActivity implements TrackingIdProvider, PgContract.PgView {

    /**
     * Request code that onActivityResult matches to recognise the PIN screen's answer.
     */
    private static final int REQUEST_PIN_CHECKED = 2;

    private ObservableBoolean enabled = new ObservableBoolean(false);
    private ObservableBoolean isLoading = new ObservableBoolean(false);

    private PlayerSettingsBinding binding;

    ArrayAdapter<Integer> pgLevelAdapter;

    private PgPresenter presenter;

    private AppNavigator engagement = ExApplication.getDataManager().getAnalyticsAgent();

    /**
     * Reads the switch after it has flipped, so true means the user is turning guidance on;
     * loading stays shown until the presenter reports back.
     */
    private Runnable onPGSwitchClicked = () -> {
        isLoading.set(true);
        engagement.logPgEnableOrDisable(binding.enabledSwitch.isChecked());
        presenter.togglePg(binding.enabledSwitch.isChecked());
    };

    /**
     * Receives a spinner position, not a level, and the adapter maps it back: position 11 gives
     * level 12.
     */
    private ValueListener<Integer> onPgLevelSelected = position -> {
        Integer item = pgLevelAdapter.getItem(position);
        if (item != null) {
            engagement.logPgSetLevel(item.intValue());
            presenter.selectLevel(item.intValue());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.pg_activity_layout, null, false);
        showWithTitleResAndView(R.string.parental_guidance, binding.getRoot());
        // Launched before the presenter loads, so the PIN screen covers this one while the state
        // is fetched.
        ParentalPinActivity.startForResult(this, REQUEST_PIN_CHECKED);
        presenter = new PgPresenter(ExApplication.getDataManager(), this, getLoadingState());
        // Must run before loadInitialState, because presenter callbacks read pgLevelAdapter and
        // the binding.
        setupViews();
        presenter.loadInitialState();
    }

    private void setupViews() {
        binding.setEnabled(enabled);
        binding.setIsLoading(isLoading);
        binding.setOnPGSwitchClicked(onPGSwitchClicked);
        pgLevelAdapter = new ArrayAdapter<>(this, R.layout.pg_spinner_dropdown_item, presenter.getPgLevels());
        pgLevelAdapter.setDropDownViewResource(R.layout.pg_spinner_dropdown_item);
        binding.levelSpinner.setAdapter(pgLevelAdapter);
        binding.setOnPgLevelSelected(onPgLevelSelected);
        binding.executePendingBindings();
    }

    @Override
    public String getTrackingId() {
        return "parentalguidance_page";
    }

    @Override
    public void setLoading(boolean loading) {
        isLoading.set(loading);
    }

    @Override
    public void selectPgLevel(int level) {
        // getPosition finds the index of the level value in the 1–18 list, so level 12 selects
        // index 11.
        binding.levelSpinner.setSelection(pgLevelAdapter.getPosition(level));
    }

    @Override
    public void setPgEnabledState(boolean isPgEnabled) {
        isLoading.set(false);
        enabled.set(isPgEnabled);
        // Forces every bound expression to re-evaluate, so the switch shows the new state right
        // away.
        binding.invalidateAll();
    }

    @Override
    public void showServerError() {
        Toast.makeText(this, getString(R.string.pg_server_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPgEnableRequired() {
        Toast.makeText(this, getString(R.string.enable_pc), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the PIN screen other than OK, including cancel or back, closes this
        // screen.
        if (requestCode == REQUEST_PIN_CHECKED && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }
}
