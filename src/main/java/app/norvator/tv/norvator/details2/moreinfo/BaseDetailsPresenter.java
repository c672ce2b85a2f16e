/*
 * Base of the details presenters: it stores the shared views, branding, repository, label loader
 * and callbacks, and hands the repository and lifecycle to LifecycleBoundTask. It subscribes to
 * the lifecycle Maybe once, at construction. When that Maybe succeeds, the action area is hidden
 * and the view, header, label loader and callbacks fields are set to null, while branding and the
 * repository stay set.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.details2.DetailsLabels;
import app.norvator.tv.norvator.details2.views.TitleContainerView;
import app.norvator.tv.norvator.details2.views.VodActionsView;
import app.norvator.tv.norvator.ds.api.ServiceComponent;

import io.reactivex.Maybe;

public abstract class BaseDetailsPresenter extends LifecycleBoundTask {
    protected DetailsActions.DetailsCallbacks callbacks;
    VodActionsView detailsView;
    BrandingSettings branding;
    TitleContainerView headerView;
    protected ServiceComponent dataRepository;
    protected DetailsLabels contentLoader;

    BaseDetailsPresenter(DetailsActions.DetailsCallbacks callbacks,
                         VodActionsView detailsView,
                         BrandingSettings branding,
                         TitleContainerView headerView,
                         ServiceComponent dataRepository,
                         DetailsLabels contentLoader,
                         Maybe<Boolean> lifecycle) {
        super(dataRepository, lifecycle);
        this.detailsView = detailsView;
        this.branding = branding;
        this.headerView = headerView;
        this.dataRepository = dataRepository;
        this.contentLoader = contentLoader;
        this.callbacks = callbacks;

        // This runs only if the Maybe emits a value; if it completes empty, the fields are kept.
        // Subclass code that uses these fields has to run before that emission.
        lifecycle.subscribe(ignored -> {
            this.detailsView.hideActions();
            this.detailsView = null;
            this.headerView = null;
            this.contentLoader = null;
            this.callbacks = null;
        });
    }
}
