/*
 * Drives the two SMS pairing steps. submitMsisdn asks the pairing API to send a code and hands the
 * returned id to the step view through setEncryptedMsisdn. submitCode sends that id with the typed
 * code to pairBySms and passes the resulting PairHash to a LoginChallengeHandler. The step view
 * (SmsContract.View2) gets only detection and id callbacks, while loading flags, error dialogs and
 * finishing go through the LoginContract.View2 actions. Network streams are composed with
 * bindUntilEnd from LifecycleBoundTask, using the lifecycleEnded Maybe given to the constructor.
 */
package app.norvator.tv.norvator.login.login_types.sms;

import android.text.TextUtils;
import android.util.Log;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.sms.SmsChallengeData;
import app.norvator.tv.norvator.login.base.LoginChallengeHandler;
import app.norvator.tv.norvator.login.base.LoginContract;

import io.reactivex.Maybe;

public class SmsLoginPresenter extends LifecycleBoundTask implements SmsContract.Presenter {

    private static final String TAG = "SMS - SmsLoginPresenter";
    private SmsContract.View2 view;

    private LoginContract.View2 activityActions;
    private LoginChallengeHandler baseLoginChallengeHandler;


    public SmsLoginPresenter(ServiceComponent serviceComponent, Maybe<Boolean> lifecycleEnded,
                             SmsContract.View2 view, LoginContract.View2 activityActions) {
        super(serviceComponent, lifecycleEnded);
        this.view = view;
        this.activityActions = activityActions;

        initChallengeHandler();
    }

    private void initChallengeHandler() {
        baseLoginChallengeHandler = new LoginChallengeHandler(
                provider,
                activityActions,
                result -> {
                    boolean isHandled;

                    // Reached only after LoginChallengeHandler found a non-empty error.
                    // invalid_grant keeps the user on this screen with an error dialog, while any
                    // other error finishes the activity with the PairHash.
                    if (result.getError().equals("invalid_grant")) {
                        activityActions.setLoading(false);
                        activityActions.showErrorDialog();
                        isHandled = true;
                    } else {
                        isHandled = false;
                    }

                    return isHandled;
                }
        );
    }

    @Override
    public void submitMsisdn(String msisdn) {
        activityActions.setLoading(true);

        // An empty entry falls back to detection; a typed number is sent with a leading zero, so
        // 612345678 becomes 0612345678.
        if (TextUtils.isEmpty(msisdn)) {
            fetchMsisdn().subscribe(
                    (String detectedMsisdn) -> {
                        if (TextUtils.isEmpty(detectedMsisdn)) {
                            activityActions.showErrorDialog();
                        } else {
                            requestSmsCode(detectedMsisdn);
                        }
                        activityActions.setLoading(false);
                    },
                    (Throwable error) -> {
                        error.printStackTrace();
                        Log.d(TAG, "error in getting msisdn");
                        activityActions.showErrorDialog();
                        activityActions.setLoading(false);
                    }
            );
        } else {
            requestSmsCode("0" + msisdn);
        }
    }

    @Override
    public void submitCode(String msisdn, String code) {
        activityActions.setLoading(true);
        provider.getPairingApi()
                .pairBySms(new SmsChallengeData(msisdn, code), activityActions.isTablet())
                .compose(this::bindUntilEnd)
                .subscribe(result -> {
                    // Passes 0 as the default expiry when a successful token is stored;
                    // finishWithSuccess closes the activity without clearing the loading flag.
                    baseLoginChallengeHandler.handle(result, 0);
                }, (Throwable error) -> {
                    Log.d(TAG, "error in pairing by sms", error);
                    activityActions.showErrorDialog();
                    activityActions.setLoading(false);
                });
    }

    /**
     * Emits an empty string when the device cannot detect the number; otherwise the string comes
     * from the login API's logout call, bound to the lifecycle.
     */
    private Maybe<String> fetchMsisdn() {
        if (view.requiresMsisdn()) {
            return provider.getLoginApi().logout().compose(this::bindUntilEnd);
        }

        return Maybe.just("");
    }

    private void requestSmsCode(String msisdn) {
        provider.getPairingApi()
                .sendSmsCode(msisdn, activityActions.isTablet())
                .compose(this::bindUntilEnd)
                .subscribe(pairHashResult -> {
                    activityActions.setLoading(false);
                    // An empty id is treated as a failure; a present id is the handle later sent
                    // back with the code in submitCode.
                    if (TextUtils.isEmpty(pairHashResult.getId())) {
                        activityActions.showErrorDialog();
                    } else {
                        view.setEncryptedMsisdn(pairHashResult.getId());
                    }
                }, (Throwable error) -> {
                    Log.d(TAG, "error in sending sms code", error);
                    activityActions.showErrorDialog();
                    activityActions.setLoading(false);
                });
    }


    @Override
    public void checkMsisdn() {
        activityActions.setLoading(true);
        fetchMsisdn().subscribe((String msisdn) -> {
            // Tells the step view whether detection produced a number: an empty result passes
            // true, and a found number passes false.
            view.setLoading(TextUtils.isEmpty(msisdn));
            activityActions.setLoading(false);
        }, (Throwable error) -> {
            Log.d(TAG, "error in getting msisdn", error);
            activityActions.setLoading(false);
        });
    }
}
