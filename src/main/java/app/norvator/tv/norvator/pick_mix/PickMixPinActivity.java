/*
 * Asks for a PIN to confirm a pick-and-mix change and returns OK to the caller when the presenter
 * accepts it, or CANCELED when the user backs out through the view model. The presenter is built
 * in the constructor, then attached with the data manager and given the launching intent's extras
 * before input is wired. Entering a PIN clears the field, shows progress and hands the PIN to
 * presenter.onOfferChanged. The presenter answers through onPinSuccess, onPinFailed or
 * onPinEntered, and each of these hides progress.
 */
package app.norvator.tv.norvator.pick_mix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.PickMixPinActivityBinding;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.parentalcontrol.PinViewModel;

import nl.wellaria.gelsennettv.R;

public class PickMixPinActivity extends BaseToolbarActivity implements PickMixOverviewContract.PinView {

    private PickMixPinActivityBinding binding;
    private PickMixOverviewContract.PickMixPresenter presenter;
    private PinViewModel viewModel;

    public PickMixPinActivity() {
        presenter = new PickMixPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWithTitleRes(R.string.pick_and_mix);
        binding = PickMixPinActivityBinding.bind(findViewById(android.support.design.R.id.container));
        // Wires the view model's submit and cancel actions to this activity.
        viewModel = new PinViewModel(2, this::submitPin, () -> finishWithCancel());
        binding.setVm(viewModel);
        presenter.attachPin(this, ExApplication.getDataManager());
        presenter.restoreState(getIntent().getExtras());
        setupPinInput();
    }

    @Override
    public void onPinDismissed() {
        binding.messageText.setText(getString(R.string.pick_mix_pin_head_2, DisplayUtils.formatTimestampWithYear(System.currentTimeMillis(), true)));
    }

    private void setupPinInput() {
        binding.pinInput.setOnEditorActionListener((v, actionId, event) -> {
            // Handled only when a KeyEvent is present and the too-many message is hidden; a null
            // event falls through to default handling.
            if (event != null && !viewModel.isTooManyVisible() &&
                    (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {

                // Both the down and up events are consumed, but only the down event submits, so
                // one key press sends the PIN once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitPin();
                }
                return true;
            }
            return false;
        });
    }

    public void submitPin() {
        String pin = viewModel.getPin();
        // The field is cleared before the presenter answers, so a failure asks for fresh input.
        viewModel.setPin("");
        viewModel.setProgressVisible(true);
        presenter.onOfferChanged(pin);
    }

    @Override
    public void onPinSuccess() {
        viewModel.setProgressVisible(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPinFailed() {
        // A mismatch always shows this fixed message, while onPinEntered shows the text the
        // presenter supplies.
        viewModel.setErrorMessage(getString(R.string.entered_pin_doesn_t_match_n_enter_pin_again));
        viewModel.setErrorMessageVisible(true);
        viewModel.setProgressVisible(false);
    }

    @Override
    public void onPinEntered(String error) {
        viewModel.setErrorMessage(error);
        viewModel.setErrorMessageVisible(true);
        viewModel.setProgressVisible(false);
    }

    private void finishWithCancel() {
        // Hides the soft keyboard before finishing so it does not stay open over the caller.
        hideKeyboard();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaves without calling setResult, so the caller gets Android's default cancelled
                // result.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pick_mix_pin_activity;
    }

    @Override
    public String getTrackingId() {
        return "pick_mix_pin_page";
    }
}
