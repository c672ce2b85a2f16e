/*
 * Base presenter for a tab activity; it ties its work to the host's loading state and fills the
 * host with tabs in loadPrograms.
 */
package app.norvator.tv.norvator.abstract_programs;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;

public abstract class ProgramsPresenter extends LifecycleBoundTask {

    public TabsHost view;

    public ProgramsPresenter(ServiceComponent manager, TabsHost homeView) {
        super(manager, homeView.getLoadingState());
        this.view = homeView;
    }

    public abstract void loadPrograms() ;

}
