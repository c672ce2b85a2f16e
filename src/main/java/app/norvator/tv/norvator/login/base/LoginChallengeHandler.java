/*
 * Routes a pairing result. An empty error means a usable token, which is stored in the app
 * preferences before the view finishes with success. Otherwise the injected mapper may consume the
 * error, and if it returns false the view finishes and returns the PairHash to its caller.
 */
package app.norvator.tv.norvator.login.base;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.ds.models.login.PairHash;

public class LoginChallengeHandler {
    private LoginContract.View2 view;
    private ServiceComponent dataProvider;
    private CollectionFilters.Mapper<PairHash, Boolean> tryToHandleInsideSpecificActivity;

    public LoginChallengeHandler(ServiceComponent dataProvider, LoginContract.View2 view,
                                 CollectionFilters.Mapper<PairHash, Boolean> tryToHandleInsideSpecificActivity) {
        this.view = view;
        this.dataProvider = dataProvider;
        this.tryToHandleInsideSpecificActivity = tryToHandleInsideSpecificActivity;
    }

    public void handle(PairHash result, int expiresInDefault) {

        if (DisplayUtils.isEmptyText(result.getError())) { // if new token
            dataProvider.getAppPreferences().savePairHash(result, expiresInDefault);
            view.finishWithSuccess();
        } else if (!tryToHandleInsideSpecificActivity.map(result)){
            view.finishWithHash(result);
        }

    }

}
