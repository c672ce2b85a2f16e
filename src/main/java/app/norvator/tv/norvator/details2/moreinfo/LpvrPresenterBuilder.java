/*
 * Builds an LpvrPresenter from the shared builder fields plus the local recording controller. If
 * setLpvrManager is never called, the button gets no action and the status load reports false.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.pvr.RecordingController;

public class LpvrPresenterBuilder extends BaseDetailsBuilder {
    private RecordingController lpvrManager;

    public LpvrPresenterBuilder setLpvrManager(RecordingController lpvrManager) {
        this.lpvrManager = lpvrManager;
        return this;
    }

    public LpvrPresenter build() {
        return new LpvrPresenter(
                callbacks,
                detailsView,
                branding,
                headerView,
                dataRepository,
                contentLoader,
                lpvrManager,
                lifecycle
        );
    }
}
