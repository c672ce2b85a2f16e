/*
 * Maps each LoginOption to two things: the activity that performs that login, used by
 * LoginActivity.startLoginMethod, and the string resource id shown for it in the chooser. Its
 * toCode implementation is the LoginOptionCodes that LoginMethodAdapter relies on.
 */
package app.norvator.tv.norvator.login;

import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity;
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity;

import nl.wellaria.gelsennettv.R;

public class LoginMethodMapper implements LoginOptionCodes {
    /**
     * Four options are mapped to activities; any option not listed in the switch leaves the result
     * null.
     */
    public Class getActivityClass(LoginOption loginOption) {
        Class clazz = null;
        // Switching on a null option throws NullPointerException before any case is checked.
        switch (loginOption) {
            case SSO:
                clazz = SSOLoginActivity.class;
                break;

            case SMS:
                clazz = SmsLoginMsisdnActivity.class;
                break;

            case DIGIT_LOGIN:
                clazz = DigitLoginActivity.class;
                break;

            case PASS_LOGIN:
                clazz = PassLoginActivity.class;
                break;
        }
        return clazz;
    }

    @Override
    public int toCode(LoginOption loginOption) {
        // Any option not listed in the switch leaves 0 here, which is not a valid string resource
        // id.
        int stringResId = 0;
        switch (loginOption) {
            case SSO:
                stringResId = R.string.login_method_sso;
                break;

            case SMS:
                stringResId = R.string.login_method_sms;
                break;

            case DIGIT_LOGIN:
                stringResId = R.string.login_method_stb_code;
                break;

            case PASS_LOGIN:
                stringResId = R.string.login_method_user_pass;
                break;
        }
        return stringResId;
    }
}
