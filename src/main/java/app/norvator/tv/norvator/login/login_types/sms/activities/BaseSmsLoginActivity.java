/*
 * Shared base for the two SMS login screens, holding the bound loading flag, the msisdn and
 * rawMsisdn fields, the presenter and the error dialog that subclasses fill in. It finishes on the
 * toolbar home button, resizes the window for the soft keyboard, answers requiresMsisdn from
 * DeviceUtils, and saves the number fields for recreation.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities;

import android.app.AlertDialog;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.ds.device.DeviceUtils;
import app.norvator.tv.norvator.login.login_types.sms.SmsContract;

public abstract class BaseSmsLoginActivity extends BaseToolbarActivity implements SmsContract.View2 {

    /**
     * Package-visible so both screens use the same keys for saved state and for the phone number
     * passed from the number screen to the code screen.
     */
    static final String EXTRA_PHONE_NUMBER = "SmsLoginMsisdnActivity.extraPhoneNumber";
    static final String EXTRA_RAW_MSISDN = "SmsLoginMsisdnActivity.extraRawMsisdn";

    ObservableBoolean loading = new ObservableBoolean(false);
    ObservableField<String> msisdn = new ObservableField<>();
    String rawMsisdn;

    SmsContract.Presenter presenter;

    AlertDialog errorDialog;

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so the layout shrinks above the soft keyboard instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void setLoading(boolean loading) {
        // overridden only by subclasses that need it
    }

    @Override
    public boolean requiresMsisdn() {
        return DeviceUtils.canDetectMsisdn(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-empty values are written, so a restored screen finds absent keys rather than
        // empty strings.
        if (!TextUtils.isEmpty(msisdn.get())) {
            outState.putString(EXTRA_PHONE_NUMBER, msisdn.get());
        }

        if (!TextUtils.isEmpty(rawMsisdn)) {
            outState.putString(EXTRA_RAW_MSISDN, rawMsisdn);
        }
    }
}
