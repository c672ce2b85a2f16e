/*
 * Login-and-password screen built on the shared login base. The login button submits both fields
 * through the presenter, and Enter on the password field triggers that same button. Optional
 * create-account and forgot-password links open the configured URL in WebPageActivity, and a
 * failure shows the wrong-credentials message.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.LoginBinding2;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import nl.wellaria.gelsennettv.R;

public class PassLoginActivity extends NorvatorLoginActivity<LoginBinding2> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public int getTitleRes() {
        return R.string.login_method_user_pass;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pass_login_activity;
    }

    @Override
    public void showError() {
        getContentBinding().setError(getString(R.string.wrong_login_or_password));
    }

    @Override
    public void setupViews() {

        FlavorConstants flavorConstants = ExApplication.getFlavorConstants();

        // Each link gets a click listener only when the flavor configures a non-empty URL for it.
        if (!flavorConstants.getCreateAccountUrl().isEmpty()) {
            getContentBinding().setOnCreateAccountClickListener(
                    v -> openWebPage(flavorConstants.getCreateAccountUrl()));
        }

        if (!flavorConstants.getForgotPwdUrl().isEmpty()) {
            getContentBinding().setOnForgotPasswordClickListener(
                    v -> openWebPage(flavorConstants.getForgotPwdUrl()));
        }

        bindFocusBehavior(getContentBinding().loginEditText);

        // Unlike the pairing screen, edits only clear the error; nothing is sent until the button
        // is clicked or Enter is pressed.
        getContentBinding().setAfterTextChanged(() -> {
            getContentBinding().setError(null);
        });

        getContentBinding().passwordEditText.setImeActionLabel(getString(R.string.ok), KeyEvent.KEYCODE_ENTER);
        getContentBinding().passwordEditText.setOnEditorActionListener((v, i, keyEvent) -> {
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Goes through the button's click listener, so Enter and a tap share one
                    // submission path; only ACTION_DOWN is consumed, and the matching key-up
                    // returns false.
                    getContentBinding().loginButton.callOnClick();
                    return true;
                }
            }
            return false;
        });

        // Both values are read from the binding at click time, so the latest typed text is what
        // gets sent.
        getContentBinding().setOnLoginClickListener(v -> presenter.loginWithCredentials(
                getContentBinding().getLogin(),
                getContentBinding().getPassword()
        ));
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("webPageUrl", url);
        startActivity(intent);
    }

    @Override
    public String getTrackingId() {
        return "passlogin_page";
    }
}
