/*
 * Defines the two sides of the login screen's contract. LoginView is what the presenter calls on
 * the screen; LoginActivity implements it. LoginPresenterCallbacks are the entry points the screen
 * calls on the presenter, such as starting login, relogin, logging in on a chosen device, or using
 * a pair hash returned by a login activity.
 */
package app.norvator.tv.norvator.login;

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.models.login.PairHash;

import java.util.List;

public interface LoginContracts {

    interface LoginView {
        void showLoginMethods(List<LoginOption> loginOption);

        /**
         * currentUserDeviceId must be passed back unchanged in loginOnDevice once the user picks a
         * device.
         */
        void showLoggedDevices(List<LoggedDevice> devices, String currentUserDeviceId);

        /**
         * Exactly one of the two runnables is meant to run, depending on the user's answer.
         */
        void showConfirmation(Runnable onPositive, Runnable onNegative);

        void openStbSelection();

        void finishWithResult();

        void registerPushToken();

        void onLoginComplete();

        void fetchRemoteConfig();
    }

    interface LoginPresenterCallbacks {
        void startLogin();

        void loginOnDevice(LoggedDevice loggedDevice, String currentUserDeviceId);

        /**
         * Called with the PairHash that a login-method activity returned in its result.
         */
        void loginWithPairHash(PairHash hash);

        void relogin();
    }
}
