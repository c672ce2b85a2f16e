/*
 * Runs the parental PIN entry screen in one of four states: entering the PIN, confirming the
 * current PIN before a change, choosing a new PIN, and repeating it. Each submission either
 * fetches the stored PIN through the session API or saves a new one. The screen then ends with
 * RESULT_OK or RESULT_CANCELED for the caller. Wrong PINs are counted in app preferences; once the
 * count reaches three, a 60-second lockout countdown is shown and its start time is saved so that
 * a reopened screen resumes it. The view model triggers onSubmit by itself once four characters
 * are typed.
 */
package app.norvator.tv.norvator.parentalcontrol;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.ParentalPinBinding;
import app.norvator.tv.norvator.ds.api.ParentalPinRepository;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableTransformer;

import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class ParentalPinActivity extends LifecycleObservableActivity implements TrackingIdProvider {

    private static final String TAG = "ParentalPinActivity";
    /**
     * Count of wrong entries, as stored in app preferences, that starts a lockout.
     */
    private static final int WRONG_PIN_CHANCES = 3;
    private static final int WRONG_PERIOD_IN_SEC = 60;
    private ParentalPinBinding binding;
    private PinViewModel viewModel;
    private ValueAnimator valueAnimator;
    private ServiceComponent services;

    /**
     * Empty until the current PIN is confirmed in the old-PIN state. After that, handleFirstPin
     * rejects a new PIN equal to it and confirmPin sends it along with the new one.
     */
    private String oldPin = "";
    /**
     * Set by handleFirstPin before the state moves to repeat, so confirmPin can compare the second
     * entry against it.
     */
    private String firstPin;

    public static void startForResult(Activity origin, int requestCode) {
        Intent intent = new Intent(origin, ParentalPinActivity.class);
        intent.putExtra(PinViewModel.PARAM_STATE, PinViewModel.STATE_ENTER_PIN);
        // Always opens in the enter-PIN state.
        origin.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        services = ExApplication.getDataManager();

        int state = getIntent().getExtras().getInt(PinViewModel.PARAM_STATE);

        // A valid session skips the screen entirely, so binding and viewModel stay null in that
        // case.
        if(state == PinViewModel.STATE_ENTER_PIN && this.services.getSessionApi().isSessionValid()) {
            finishWithSuccess();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.parental_control_pin_activity);
        viewModel = new PinViewModel(
                state,
                this::onSubmit,
                () -> finishCancelled()
        );

        binding.setVm(viewModel);
        setupEditorAction();

        if (this.services.getLoginGate().isLoggedIn()) {
            fetchPin(pin -> {
                // With no stored PIN there is nothing to verify, so the user is sent to create
                // one. A PIN the repository marks as disabled needs no check and succeeds at once.
                if (!isValidPin(pin)) {
                    viewModel.setState(PinViewModel.STATE_NEW);
                } else if(ParentalPinRepository.isDisabledPin(pin)) {
                    finishWithSuccess();
                }
            });
            // Only logged-in users get a resumed lockout.
            restoreLockout();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // If the login is gone when the screen regains focus, the screen is cancelled.
        if (hasFocus && !services.getLoginGate().isLoggedIn()) {
            finishCancelled();
        }
    }

    private void setupEditorAction() {
        binding.pinEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Ignores events without a KeyEvent, input during a lockout, and any action other than
            // done or an unspecified enter key.
            if (event == null || viewModel.isTooManyVisible() || (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_NULL)) {
                return false;
            }
            // Only key-down submits; returning true consumes the matching key-up too.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onSubmit();
            }
            return true;
        });
    }

    /**
     * Called by the view model once four characters are entered, and by the editor action.
     * Clearing the pin afterwards starts a fresh entry for the next state, and an empty pin does
     * not re-trigger the view model's auto-submit.
     */
    public void onSubmit() {
        switch (viewModel.getState()) {
            case PinViewModel.STATE_NEW:
                handleFirstPin(viewModel.getPin());
                break;
            case PinViewModel.STATE_OLD:
                verifyOldPin(viewModel.getPin());
                break;
            // In the enter-PIN state, verifyNewPin checks the input against the fetched PIN.
            case PinViewModel.STATE_ENTER_PIN:
                verifyNewPin(viewModel.getPin());
                break;
            case PinViewModel.STATE_REPEAT_PIN:
                confirmPin(viewModel.getPin());
                break;
        }
        viewModel.setPin("");
    }

    private void verifyOldPin(String newPin) {
        fetchPin(oldPin -> {
            if (oldPin.equals(newPin)) {
                // Keeps the confirmed PIN so that the new one can be compared with it and sent
                // alongside it.
                this.oldPin = oldPin;
                viewModel.setErrorMessageVisible(false);
                viewModel.setState(PinViewModel.STATE_NEW);
            } else {
                onWrongPin();
            }
        });
    }

    private void verifyNewPin(String newPin1) {
        fetchPin(oldPin -> {
            if (oldPin.equals(newPin1))
                onPinVerified();
            else {
                onWrongPin();
            }
        });
    }

    private void handleFirstPin(String newPin) {
        // Before any old PIN is confirmed, oldPin is empty. Example: after confirming old "1234",
        // entering "1234" again shows the same-PIN error.
        if (oldPin.equals(newPin)) {
            showSamePinError();
        } else if (newPin.length() < 4) {
            showPinMismatch();
        } else {
            viewModel.setErrorMessageVisible(false);
            firstPin = newPin;
            viewModel.setState(PinViewModel.STATE_REPEAT_PIN);
        }
    }

    private void confirmPin(String pin) {
        if (!firstPin.equals(pin)) {
            showPinMismatch();
        } else {
            services.getAnalyticsAgent().logAccessViewAllPage("pin_set");
            viewModel.setProgressVisible(true);
            // Once the save call emits, the screen finishes with success; on error it stays open
            // with the progress hidden.
            services.getSessionApi()
                    .checkSession(oldPin, pin)
                    .compose(this::bindLifecycle)
                    .subscribe(success -> {
                        viewModel.setProgressVisible(false);
                        onPinVerified();
                    }, error -> {
                        Log.e(TAG, "Saving PIN failed", error);
                        viewModel.setProgressVisible(false);
                    });
        }
    }

    private void fetchPin(Consumer<String> consumer) {
        services.getAnalyticsAgent().logAccessViewAllPage("pin_get");
        viewModel.setProgressVisible(true);
        services.getSessionApi()
                .getSessionToken()
                .doOnNext((Consumer<String>) pin -> viewModel.setProgressVisible(false))
                .compose(this::bindLifecycle)
                .subscribe(consumer, error -> {
                    Log.e(TAG, "Fetching PIN failed", error);
                    viewModel.setProgressVisible(false);
                });
    }

    /**
     * Maps each state to its title; any other value leaves the text unchanged.
     */
    public static void setTitleForState(TextView tv, int state) {
        switch (state) {
            case PinViewModel.STATE_ENTER_PIN:
                tv.setText(R.string.enter_parental_pin);
                break;
            case PinViewModel.STATE_NEW:
                tv.setText(R.string.new_parental_pin);
                break;
            case PinViewModel.STATE_OLD:
                tv.setText(R.string.enter_your_current_parental_n_pin_before_changing);
                break;
            case PinViewModel.STATE_REPEAT_PIN:
                tv.setText(R.string.repeat_parental_pin);
                break;
        }
    }

    private void restoreLockout() {
        // Measured from the time saved when the last lockout started.
        long elapsed = System.currentTimeMillis() - services.getAppPreferences().getWrongPinTime();

        // Example: 15 seconds after a lockout started, the countdown resumes at 60 - 15 = 45
        // seconds; after 60 seconds nothing is shown.
        if (elapsed < TimeUnit.SECONDS.toMillis(WRONG_PERIOD_IN_SEC))
            showWrongPinCountdown((WRONG_PERIOD_IN_SEC - (int) TimeUnit.MILLISECONDS.toSeconds(elapsed)));
    }

    private void onWrongPin() {
        showPinMismatch();
        services.getAppPreferences().incrementWrongPinCount();
        // Once the stored count reaches three, the countdown starts and its start time is recorded
        // for restoreLockout.
        if (services.getAppPreferences().getWrongPinCount() >= WRONG_PIN_CHANCES) {
            showWrongPinCountdown(WRONG_PERIOD_IN_SEC);
            services.getAppPreferences().saveWrongPinTime();
        }
    }

    private void showWrongPinCountdown(final int time) {
        Log.d(TAG, "showWrongPin => time: " + time);

        hideKeyboard();
        viewModel.setTooManyVisible(true);
        // Counts linearly from time down to 0 over time seconds, so each update carries the whole
        // seconds left. Reaching 0 makes the view model hide the lockout.
        valueAnimator = ValueAnimator.ofInt(time, 0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(TimeUnit.SECONDS.toMillis(time));
        valueAnimator.addUpdateListener(animation -> viewModel.setRemainingTime((int) animation.getAnimatedValue()));
        valueAnimator.start();
    }

    private void showPinMismatch() {
        viewModel.setErrorMessage(getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again));
        viewModel.setErrorMessageVisible(true);
    }

    private void showSamePinError() {
        viewModel.setErrorMessage(getString(R.string.new_pin_must_be_different_n_than_the_old_one));
        viewModel.setErrorMessageVisible(true);
    }

    private void onPinVerified() {
        // A correct PIN clears the wrong-entry count, so later mistakes start from zero.
        services.getAppPreferences().resetWrongPinCount();
        finishWithSuccess();
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    private void finishCancelled() {
        hideKeyboard();
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean isValidPin(String pin) {
        return pin != null && !pin.isEmpty();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes a countdown stopped in onStop, or clears the lockout if it has expired.
        if (viewModel != null && viewModel.isTooManyVisible() && valueAnimator == null) {
            viewModel.setRemainingTime(0);
            restoreLockout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the animator here means onRestart finds it null and rebuilds the countdown from
        // the saved time.
        if (valueAnimator != null) {
            if (valueAnimator.isRunning())
                valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    @Override
    public String getTrackingId() {
        return "parentalpin_page";
    }
}
