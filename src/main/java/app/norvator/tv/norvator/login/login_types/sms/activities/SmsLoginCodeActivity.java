/*
 * Second SMS login screen: the user types the code sent to their phone, or it arrives through a
 * local broadcast, and the presenter sends it for pairing together with the id handed over by the
 * number screen. State comes from the launching intent or from saved state, feeds the data-bound
 * observables, and is written back on save. Loading and error dialogs go through an anonymous
 * BaseLoginActions, which also finishes the activity with the login result when pairing ends the
 * flow.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.SmsLoginCodeBinding;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.login.base.BaseLoginActions;
import app.norvator.tv.norvator.login.login_types.sms.SmsLoginPresenter;

import nl.wellaria.gelsennettv.R;

public class SmsLoginCodeActivity extends BaseSmsLoginActivity {

    private static final String TAG = "SmsLoginCodeActivity";

    static final String EXTRA_ENCRYPTED_MSISDN = "SmsLoginCodeActivity.encryptedmsisdn";

    private static final String EXTRA_TYPED_CODE = "SmsLoginCodeActivity.typedCode";

    private static final String SMS_RECEIVED_BROADCAST_NAME = "smsReceivedBroadcast";

    /**
     * The authenticate button is enabled only for a code of exactly this length.
     */
    private static final int SMS_CODE_LENGTH = 6;

    private String encryptedMsisdn;

    private AppNavigator engagement = ExApplication.getDataManager().getAnalyticsAgent();

    private SmsLoginCodeBinding binding;

    ObservableBoolean submitEnabled = new ObservableBoolean(false);
    ObservableField<String> code = new ObservableField<>();

    BaseLoginActions loginActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SmsLoginCodeBinding.inflate(getLayoutInflater());

        showWithTitleResAndView(R.string.sms_code_authentication_label, binding.getRoot());

        setupToolbar();
        // Order matters: state is restored before the bindings compute the submit state, and
        // loginActions must exist before the presenter, which keeps and uses that reference.
        restoreState(savedInstanceState, getIntent().getExtras());
        setupLoginActions();

        presenter = new SmsLoginPresenter(ExApplication.getDataManager(), getLoadingState(), this, loginActions);
        setupBindings();
    }

    private void setupLoginActions() {
        this.loginActions = new BaseLoginActions(this) {
            @Override
            public void showErrorDialog() {
                // Logs the error event and shows a dialog that the OK button or the back key
                // dismisses.
                engagement.logSmsCodeError();
                errorDialog = new AlertDialog.Builder(SmsLoginCodeActivity.this)
                        .setTitle(getString(R.string.sms_login_error_code_title))
                        .setMessage(getString(R.string.sms_login_code_not_ok))
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .setCancelable(true).create();
                DialogFactory.showDialogSafely(SmsLoginCodeActivity.this, errorDialog);
            }

            @Override
            public void setLoading(boolean loading) {
                SmsLoginCodeActivity.this.loading.set(loading);
            }
        };
    }

    private void restoreState(Bundle savedInstanceState, Bundle extras) {
        // Saved state wins when it is present and non-empty; otherwise the launching intent's
        // extras supply the id and phone number.
        extras = savedInstanceState != null && !savedInstanceState.isEmpty() ? savedInstanceState : extras;
        if (extras != null)  {
            encryptedMsisdn = extras.getString(EXTRA_ENCRYPTED_MSISDN);
            rawMsisdn = extras.getString(BaseSmsLoginActivity.EXTRA_RAW_MSISDN);
            this.msisdn.set(extras.getString(EXTRA_PHONE_NUMBER));
            this.code.set(extras.getString(EXTRA_TYPED_CODE));
        }
    }

    private void setupBindings() {
        binding.setIsProgressShown(loading);
        binding.setIsAuthenticateEnabled(submitEnabled);
        binding.setSmsCode(code);
        // Run once here so that a restored code of the right length enables the button
        // immediately.
        updateSubmitState();

        binding.setOnAuthenticate(() -> {
            if (TextUtils.isEmpty(code.get())) {
                Log.d(TAG, "tried to Authenticate with empty code");
            } else {
                engagement.logSmsAuthenticate();
                // The first argument is the id from the send step, not the typed phone number.
                presenter.submitCode(encryptedMsisdn, code.get());
            }
        });

        binding.setOnResend(() -> {
            // An empty number becomes null, which makes the presenter try detection instead of
            // prefixing a zero.
            String msisdnValue = TextUtils.isEmpty(msisdn.get()) ? null : msisdn.get();
            engagement.logResendCode();
            presenter.submitMsisdn(msisdnValue);
        });

        binding.setPhoneNumber(msisdn);

        binding.smsCodeEditText.addTextChangedListener(new TextWatcher() {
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
                // Recomputed after every edit, reading the code field that the binding was given.
                updateSubmitState();
            }
        });
    }

    private void updateSubmitState() {
        // For example, 12345 disables the button and 123456 enables it; a null code is caught
        // before the length check.
        submitEnabled.set(!TextUtils.isEmpty(code.get())
            && code.get().length() == SMS_CODE_LENGTH);
    }

    @Override
    public String getTrackingId() {
        return "smslogincode_page";
    }

    @Override
    public void setEncryptedMsisdn(String encryptedMsisdn) {
        this.encryptedMsisdn = encryptedMsisdn;
        // A new id means a new SMS, so the code typed earlier is cleared.
        code.set(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same keys that restoreState reads, and only when non-empty.
        if (!TextUtils.isEmpty(code.get())) {
            outState.putString(EXTRA_TYPED_CODE, code.get());
        }

        if (!TextUtils.isEmpty(encryptedMsisdn)) {
            outState.putString(EXTRA_ENCRYPTED_MSISDN, encryptedMsisdn);
        }
    }

    /**
     * Fills the code from the smsCode extra of the local smsReceivedBroadcast and logs it as
     * automatic entry.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                String messageBody = intent.getExtras().getString("smsCode");
                engagement.logCodeEnteredAutomatically();
                code.set(messageBody);
            }
        }
    };


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone on detach, so the receiver updates
        // the code only while the screen is attached.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver,
                new IntentFilter(SMS_RECEIVED_BROADCAST_NAME));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }
}
