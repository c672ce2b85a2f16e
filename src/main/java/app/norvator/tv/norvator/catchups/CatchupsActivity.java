/*
 * Configures the shared tab screen for catch-up programs by supplying its tracking id, the
 * catch-up tab name string resource, a CatchupsPresenter built from the inherited data manager,
 * and content type 2.
 */
package app.norvator.tv.norvator.catchups;

import app.norvator.tv.norvator.abstract_programs.AbstractTabsActivity;
import app.norvator.tv.norvator.abstract_programs.ProgramsPresenter;

import io.reactivex.Maybe;

import nl.wellaria.gelsennettv.R;

public class CatchupsActivity extends AbstractTabsActivity {

    @Override
    public String getTrackingId() {
        return "catchup_page";
    }

    @Override
    protected int getLayoutResId2() {
        return R.string.tab_catchups_name;
    }

    @Override
    protected ProgramsPresenter createPresenter(Maybe<Boolean> onDestroy) {
        return new CatchupsPresenter(dataManager, this);
    }

    @Override
    protected int getContentType() {
        return 2;
    }
}
