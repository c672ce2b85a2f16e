/*
 * PIN prompt for the set-top box, opened by start with the intent that carries the pending event's
 * extras. onCreate binds the parental PIN layout to a PinViewModel whose submit and cancel
 * callbacks point here, and shows the wrong-PIN message when STB_PIN_ERROR holds PIN_INCORRECT.
 * submitPin writes the entered PIN into that same extras bundle under STB_EXTERNAL_PIN and queues
 * it again on the STB controller before finishing.
 */
package app.norvator.tv.norvator.stb;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.ParentalPinBinding;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.parentalcontrol.PinViewModel;
import app.norvator.tv.norvator.stb.event.StbEventType;

import nl.wellaria.gelsennettv.R;

/**
 * Activity created when user is prompted to provide pin code to stb
 */
public class StbPinActivity extends LifecycleObservableActivity implements TrackingIdProvider {
    private ParentalPinBinding binding;
    private PinViewModel viewModel;
    private Bundle data;

    public static void start(Activity context, Intent data) {
        // Retargets the caller's intent instead of copying it, so all its extras reach onCreate.
        data.setClass(context, StbPinActivity.class);
        context.startActivity(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.parental_control_pin_activity);

        viewModel = new PinViewModel(
                2,
                this::submitPin,
                this::cancelPinEntry
        );

        binding.setVm(viewModel);
        binding.headerText.setText(R.string.stb_pin_check);
        data = getIntent().getExtras();
        // Calling equals on the constant keeps a missing key (null) from throwing; it just means
        // no error text.
        if (StbEventType.PIN_INCORRECT.toString().equals(data.getString(StbEventBundles.STB_PIN_ERROR))) {
            viewModel.setErrorMessage(getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again));
            viewModel.setErrorMessageVisible(true);
        }
        setupEditorAction();
    }

    private void setupEditorAction() {
        binding.pinEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // A null event means the action came without a key event and is left unhandled; the
            // same happens while isTooManyVisible is true.
            if (event != null && !viewModel.isTooManyVisible()) {
                // actionId 0 is EditorInfo.IME_NULL, sent for an Enter key press.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
                    // Submits on key down only while consuming both down and up, so one press
                    // sends the PIN once.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitPin();
                    }
                    handled = true;
                }
            }
            return handled;
        });
    }

    public void submitPin() {
        final String pin = viewModel.getPin();
        viewModel.setPin("");
        data.putString(StbEventBundles.STB_EXTERNAL_PIN, pin);
        ExApplication.getAppComponent().getStbServerController().queueEvent(data);
        finish();
    }

    private void cancelPinEntry() {
        hideKeyboard();
        finish();
    }

    @Override
    public String getTrackingId() {
        return "parentalpin_page";
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }
}
