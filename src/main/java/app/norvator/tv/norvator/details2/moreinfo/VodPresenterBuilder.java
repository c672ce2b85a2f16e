/*
 * Builds a DetailsPresenter from the shared builder fields plus a rent controller and a login
 * gate.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.api.LoginGate;
import app.norvator.tv.norvator.vod.RentController;

public class VodPresenterBuilder extends BaseDetailsBuilder {
    private LoginGate permissionManager;
    private RentController vodRentManager;

    @Override
    public BaseDetailsBuilder setCallbacks(DetailsActions.DetailsCallbacks callbacks) {
        return useCallbacks(callbacks);
    }

    /**
     * Returns VodPresenterBuilder, so setVodRentManager and setPermissionManager can be chained
     * after it without a cast.
     */
    public VodPresenterBuilder useCallbacks(DetailsActions.DetailsCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public VodPresenterBuilder setVodRentManager(RentController vodRentManager) {
        this.vodRentManager = vodRentManager;
        return this;
    }

    public VodPresenterBuilder setPermissionManager(LoginGate permissionManager) {
        this.permissionManager = permissionManager;
        return this;
    }

    public DetailsPresenter build() {
        return new DetailsPresenter(
                callbacks,
                detailsView,
                branding,
                headerView,
                dataRepository,
                contentLoader,
                vodRentManager,
                permissionManager,
                lifecycle);
    }
}
