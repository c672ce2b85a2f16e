/*
 * Collects the dependencies shared by the details presenters through chained setters; the subclass
 * builders read these fields in their build methods and pass them on to the presenter
 * constructors. Nothing is checked here, so an unset field stays null and is passed on as null.
 * BaseDetailsPresenter subscribes to lifecycle in its constructor, so build throws a
 * NullPointerException if setLifecycle was never called.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.details2.DetailsLabels;
import app.norvator.tv.norvator.details2.views.TitleContainerView;
import app.norvator.tv.norvator.details2.views.VodActionsView;
import app.norvator.tv.norvator.ds.api.ServiceComponent;

import io.reactivex.Maybe;

public class BaseDetailsBuilder {
    protected DetailsActions.DetailsCallbacks callbacks;
    protected VodActionsView detailsView;
    BrandingSettings branding;
    TitleContainerView headerView;
    protected ServiceComponent dataRepository;
    protected DetailsLabels contentLoader;
    protected Maybe<Boolean> lifecycle;

    /**
     * Each setter's return type is BaseDetailsBuilder, so a subclass setter can't be chained after
     * it without a cast. Call the subclass setters first, or use an override such as useCallbacks
     * in VodPresenterBuilder.
     */
    public BaseDetailsBuilder setCallbacks(DetailsActions.DetailsCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public BaseDetailsBuilder setDetailsView(VodActionsView detailsView) {
        this.detailsView = detailsView;
        return this;
    }

    public BaseDetailsBuilder setBranding(BrandingSettings branding) {
        this.branding = branding;
        return this;
    }

    public BaseDetailsBuilder setHeaderView(TitleContainerView headerView) {
        this.headerView = headerView;
        return this;
    }

    public BaseDetailsBuilder setDataRepository(ServiceComponent dataRepository) {
        this.dataRepository = dataRepository;
        return this;
    }

    public BaseDetailsBuilder setContentLoader(DetailsLabels contentLoader) {
        this.contentLoader = contentLoader;
        return this;
    }

    public BaseDetailsBuilder setLifecycle(Maybe<Boolean> lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }
}
