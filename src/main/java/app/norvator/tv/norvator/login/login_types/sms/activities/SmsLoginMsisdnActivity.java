/*
 * First SMS login screen: it collects a nine-digit phone number or relies on device detection,
 * asks for the SMS receive permission, and has the presenter request a code. When the presenter
 * reports the returned id, the code screen is started for a result. A RESULT_OK from that screen
 * or from the username and password screen is passed up with its data before this screen finishes.
 * On creation it runs checkMsisdn, whose answer decides whether the number field is shown and
 * whether sending is allowed without typing.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ObservableBoolean;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.SmsLoginMsisdnBinding;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.login.base.BaseLoginActions;
import app.norvator.tv.norvator.login.login_types.sms.SmsLoginPresenter;
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity;

import nl.wellaria.gelsennettv.R;

public class SmsLoginMsisdnActivity extends BaseSmsLoginActivity {

    private static final int PHONE_NUMBER_LENGTH = 9;
    /**
     * Shared by the code screen and the username and password screen, so onActivityResult handles
     * both the same way.
     */
    private static final int LOGIN_ACTIVITY_REQUEST_CODE = 3;

    SmsLoginMsisdnBinding binding;

    ObservableBoolean nextEnabled = new ObservableBoolean(false);
    ObservableBoolean focused = new ObservableBoolean(false);

    private AppNavigator engagement = ExApplication.getDataManager().getAnalyticsAgent();

    private int REQUEST_PERMISSION_READ_SMS = 1;

    BaseLoginActions loginActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SmsLoginMsisdnBinding.inflate(getLayoutInflater());
        showWithTitleResAndView(R.string.sign_in, binding.getRoot());
        // Order matters: loginActions must exist before the presenter, and binding before
        // checkMsisdn, because a synchronous answer calls setLoading, which uses binding.
        restoreAdditionalState(savedInstanceState);
        setupLoginActions();
        presenter = new SmsLoginPresenter(ExApplication.getDataManager(), getLoadingState(), this, loginActions);

        presenter.checkMsisdn();

        setupBindings();
    }

    private void setupLoginActions() {
        this.loginActions = new BaseLoginActions(this) {
            @Override
            public void showErrorDialog() {
                engagement.logSmsMsisdnError();
                errorDialog = new AlertDialog.Builder(SmsLoginMsisdnActivity.this)
                        .setTitle(getString(R.string.sms_login_error_title))
                        .setMessage(getString(R.string.sms_login_phone_not_ok))
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .setCancelable(true).create();

                DialogFactory.showDialogSafely(SmsLoginMsisdnActivity.this, errorDialog);
            }

            @Override
            public void setLoading(boolean loading) {
                SmsLoginMsisdnActivity.this.loading.set(loading);
            }
        };
    }

    private void restoreAdditionalState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (!savedInstanceState.isEmpty()) {
                msisdn.set(savedInstanceState.getString(EXTRA_PHONE_NUMBER));
            }
        }
    }

    /**
     * Set by setLoading from the detection result; when true, sending is allowed without a typed
     * number.
     */
    boolean phoneNumberValid = false;

    private void setupBindings() {
        binding.setIsProgressShown(loading);
        binding.setIsSendCodeEnabled(nextEnabled);
        updateNextEnabled();

        binding.phoneNumberEditText.setOnFocusChangeListener((v, hasFocus) -> focused.set(hasFocus));
        binding.phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextEnabled();
            }
        });

        binding.setIsUserEnteringPhoneNumber(focused);
        binding.setPhoneNumber(msisdn);
        binding.setOnSendCode(() -> {
            // Sending always goes through the permission check first, which ends in sendMsisdn.
            requestSmsPermission();
        });

        binding.setOnLoginWithLoginAndPass(() -> {
            engagement.logLoginWithUsername();
            startActivityForResult(new Intent(this, SSOLoginActivity.class), LOGIN_ACTIVITY_REQUEST_CODE);
        });
        binding.executePendingBindings();
    }


    private void updateNextEnabled() {
        // For example, 612345678 (nine digits) enables sending and 61234567 does not; a detected
        // number enables it whatever was typed.
        nextEnabled.set(phoneNumberValid || (msisdn.get() != null && msisdn.get().length() == PHONE_NUMBER_LENGTH));
    }

    @Override
    public String getTrackingId() {
        return "smsloginmsisdn_page";
    }

    @Override
    public void setEncryptedMsisdn(String id) {
        // Called by the presenter after the code request returns a non-empty id; the typed number
        // is forwarded so the code screen can show it and resend.
        Intent codeActivityIntent = new Intent(this, SmsLoginCodeActivity.class);
        codeActivityIntent.putExtra(SmsLoginCodeActivity.EXTRA_ENCRYPTED_MSISDN, id);
        if (!TextUtils.isEmpty(msisdn.get())) {
            codeActivityIntent.putExtra(EXTRA_PHONE_NUMBER, msisdn.get());
        }
        engagement.logAccessPage("smslogincode_page");
        startActivityForResult(codeActivityIntent, LOGIN_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void setLoading(boolean loading) {
        // Here the flag comes from checkMsisdn: true (nothing detected) shows the number field and
        // requires typing, while false (number detected) hides the field and allows sending
        // straight away.
        phoneNumberValid = !loading;
        binding.setIsPhoneNumberVisible(loading);
        updateNextEnabled();
    }

    private void requestSmsPermission() {
        // Before Android 6.0 permissions are granted at install time, so the code is requested
        // straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendMsisdn();
            return;
        }

        if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which sends the number whether or
            // not the permission was granted.
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_PERMISSION_READ_SMS);
        } else {
            sendMsisdn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the grant outcome is logged; the code is requested even after a denial.
        engagement.logSmsPermission(requestCode == REQUEST_PERMISSION_READ_SMS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        sendMsisdn();
    }

    private void sendMsisdn() {
        String phoneNumberValue = msisdn.get();
        boolean emptyPhoneNumber = TextUtils.isEmpty(phoneNumberValue);
        engagement.logSendAuthenticationCode(!emptyPhoneNumber);
        // An empty number is passed as null so that the presenter falls back to detection.
        String msisdnValue = emptyPhoneNumber ? null : phoneNumberValue;
        presenter.submitMsisdn(msisdnValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the child's result data, which may carry the PairHash extra, to this screen's
        // caller and closes, so the whole login chain unwinds.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
