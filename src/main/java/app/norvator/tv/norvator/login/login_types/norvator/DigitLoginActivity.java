/*
 * Pairing-code login screen that sends the code to the presenter as soon as exactly four
 * characters are entered, or on Enter when four are present. A failed login shows the
 * incorrect-code message.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

import android.view.KeyEvent;

import app.norvator.tv.norvator.databinding.PairingCodeBinding;

import nl.wellaria.gelsennettv.R;

public class DigitLoginActivity extends NorvatorLoginActivity<PairingCodeBinding> {

    /**
     * Exact length that triggers submission; e.g. "123" waits, while "1234" is sent.
     */
    private static final int MAX_CODE_LENGTH = 4;

    @Override
    public void setupViews() {
        bindFocusBehavior(getContentBinding().pairingCodeEditText);

        // Each edit clears the shown error before the length check, so a new attempt starts
        // without the old message.
        getContentBinding().setAfterTextChanged(() -> {
            getContentBinding().setError(null);
            submitIfComplete();
        });

        getContentBinding().pairingCodeEditText.setImeActionLabel(getString(R.string.ok), KeyEvent.KEYCODE_ENTER);
        getContentBinding().pairingCodeEditText.setOnEditorActionListener((v, i, keyEvent) -> {
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (submitIfComplete()) return true;
                }
            }
            return false;
        });
    }

    /**
     * Returns true only when it submitted, so the Enter handler consumes the key only then;
     * shorter codes leave the key unhandled.
     */
    private boolean submitIfComplete() {
        if (getContentBinding().getPairingCode().length() == MAX_CODE_LENGTH) {
            presenter.loginWithPairingCode(getContentBinding().getPairingCode());
            return true;
        }
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.login_method_stb_code;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.digit_login_activity;
    }

    @Override
    public String getTrackingId() {
        return "digitlogin_page";
    }

    @Override
    public void showError() {
        getContentBinding().setError(getString(R.string.incorrect_pair_code));
    }
}
