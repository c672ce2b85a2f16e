/*
 * SMS login contract: the presenter checks and submits the phone number and code, and the view
 * reports detection support and receives the returned id.
 */
package app.norvator.tv.norvator.login.login_types.sms;

public interface SmsContract {
    /**
     * Dumb login View
     */
    public interface View2 {
        void setLoading(boolean isLoading);
        boolean requiresMsisdn();
        void setEncryptedMsisdn(String msisdn);
    }

    public interface Presenter {
        void submitMsisdn(String msisdn);
        void submitCode(String msisdn, String code);
        void checkMsisdn();
    }
}
