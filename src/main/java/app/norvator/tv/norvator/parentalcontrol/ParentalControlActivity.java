/*
 * Shows the parental-control settings screen: a PIN on/off switch plus entries for changing the
 * PIN and for opening parental guidance. The PIN is loaded from the session API into the pin
 * field. A PIN containing "-" counts as disabled, and enabling or disabling rewrites the PIN with
 * or without that prefix. Turning the switch off, or creating a new PIN, goes through
 * ParentalPinActivity, whose result comes back in onActivityResult under the DISABLE or NEW
 * request code. The view model holds the switch and loading state that the layout shows.
 */
package app.norvator.tv.norvator.parentalcontrol;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.ParentalControlBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.parentalguidance.PGActivity;

import io.reactivex.ObservableTransformer;

import nl.wellaria.gelsennettv.R;

public class ParentalControlActivity extends BaseToolbarActivity {

    /**
     * Request codes that tell the two PIN screen results apart.
     */
    private static final int DISABLE = 11;
    private static final int NEW = 22;

    private ParentalControlBinding binding;
    /**
     * Null until the first load succeeds; while it is null, switch changes are ignored.
     */
    private String pin;
    private ServiceComponent services;
    private ParentalControlViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        services = ExApplication.getDataManager();

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.parental_control_activity, null, false);
        showWithTitleResAndView(R.string.parental_control, binding.getRoot());

        viewModel = new ParentalControlViewModel(
                () -> {
                    services.getAnalyticsAgent().logAccessPage("parentalpin_page");
                    // State 1 equals PinViewModel.STATE_OLD, so the user first confirms the
                    // current PIN; no request code is passed, so no result is handled here.
                    openPinScreen(1);
                },
                () -> {
                    services.getAnalyticsAgent().logAccessPage("parentalguidance_page");
                    startActivity(new Intent(this, PGActivity.class));
                },
                services.getFlavorConstants().isFeatureParentalGuidance()
        );

        binding.setVm(viewModel);

        loadPinFromServer();
        setupPinSwitch();
    }

    private void setupPinSwitch() {
        binding.enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener also fires for the programmatic setChecked below. At that point
            // isChecked matches the view model again, so this check stops it from looping.
            if (pin != null && viewModel.isEnabled() != isChecked) {
                if (!isChecked) {
                    // Example: with the PIN enabled, unchecking asks for the PIN and flips the
                    // switch back on until a DISABLE result confirms the change.
                    launchPinActivity(PinViewModel.STATE_ENTER_PIN, DISABLE);
                } else {
                    // An existing PIN is re-enabled directly without a PIN screen, and the switch
                    // keeps its new position.
                    if (hasPin()) {
                        viewModel.setEnabled(true);
                        enablePin();
                        return;
                    }

                    // No PIN exists yet, so one must be created first.
                    launchPinActivity(PinViewModel.STATE_NEW, NEW);
                }
                // Reset the switch back to the correct position
                binding.enabledSwitch.setChecked(!isChecked);
            }
        });
    }

    private void openPinScreen(int pinState) {
        launchPinActivity(pinState, null);
    }

    private void launchPinActivity(int pinState, Integer requestCode) {
        Intent intent = new Intent(this, ParentalPinActivity.class);
        intent.putExtra(PinViewModel.PARAM_STATE, pinState);
        if (requestCode != null) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DISABLE:
                if (resultCode == RESULT_OK) {
                    viewModel.setEnabled(false);
                    disablePin();
                }
                break;
            case NEW:
                // Any result other than OK leaves the PIN off; on OK the PIN is reloaded so the
                // pin field holds the server's value.
                viewModel.setEnabled(resultCode == RESULT_OK);
                if (resultCode == RESULT_OK) {
                    loadPinFromServer();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadPinFromServer() {
        services.getAnalyticsAgent().logAccessViewAllPage("pin_get");
        viewModel.setLoading(true);
        services.getSessionApi()
                .getSessionToken()
                .compose(this::bindLifecycle)
                .subscribe(pin -> {
                    this.pin = pin;
                    // A leading "-" marks a disabled PIN
                    viewModel.setEnabled(hasPin() && !pin.contains("-"));
                    viewModel.setLoading(false);
                    binding.progressBar.setVisibility(View.GONE);
                }, error -> {
                    viewModel.setLoading(false);
                    binding.progressBar.setVisibility(View.GONE);
                });
    }

    private void enablePin() {
        services.getAnalyticsAgent().logAccessViewAllPage("pin_enable");
        viewModel.setLoading(true);
        // Removes every "-", so "-1234" becomes "1234"; the local pin only changes once the call
        // reports success.
        final String newPin = pin.replaceAll("\\-", "");
        services.getSessionApi()
                .checkSession(newPin, newPin)
                .compose(this::bindLifecycle)
                .subscribe(success -> {
                    viewModel.setLoading(false);
                    if (success) {
                        pin = newPin;
                    }
                }, error -> viewModel.setLoading(false));
    }

    private void disablePin() {
        services.getAnalyticsAgent().logAccessViewAllPage("pin_disable");
        viewModel.setLoading(true);
        services.getSessionApi()
                .checkSession(pin, "-" + pin)
                .compose(this::bindLifecycle)
                .subscribe(success -> {
                    viewModel.setLoading(false);
                    if (success) {
                        pin = "-" + pin;
                    }
                }, error -> viewModel.setLoading(false));
    }

    private boolean hasPin() {
        return pin != null && !pin.isEmpty();
    }

    @Override
    public String getTrackingId() {
        return "parentalcontrol_page";
    }
}
