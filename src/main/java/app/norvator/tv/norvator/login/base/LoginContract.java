/*
 * Declares the activity-level callbacks a login flow needs: loading state, device form factor,
 * error display, and closing with or without a PairHash.
 */
package app.norvator.tv.norvator.login.base;

import app.norvator.tv.norvator.ds.models.login.PairHash;

public interface LoginContract {

    /**
     * Dumb login View
     */
    public interface View2 {
        public void setLoading(boolean loading);
        public boolean isTablet();
        public void finishWithHash(PairHash pairHashResult);
        public void finishWithSuccess();
        void showErrorDialog();
    }
}
