/*
 * Builds an NpvrPresenter from the shared builder fields plus the network recording controller.
 * bindNpvrButton calls that controller without a null check, so set it before the presenter
 * receives an accessible status.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.pvr.RecordingController2;

public class NpvrPresenterBuilder extends BaseDetailsBuilder {
    private RecordingController2 npvrManager;

    public NpvrPresenterBuilder setNpvrManager(RecordingController2 npvrManager) {
        this.npvrManager = npvrManager;
        return this;
    }

    public NpvrPresenter build() {
        return new NpvrPresenter(
                callbacks,
                detailsView,
                branding,
                headerView,
                dataRepository,
                contentLoader,
                npvrManager,
                lifecycle
        );
    }
}
