/*
 * Presenter calls the login screens make: pairing-code login and login-with-password login.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

interface NorvatorLoginContract {
    interface LoginPresenter {
        void loginWithPairingCode(String pairingCode);
        void loginWithCredentials(String login, String password);
    }
}
