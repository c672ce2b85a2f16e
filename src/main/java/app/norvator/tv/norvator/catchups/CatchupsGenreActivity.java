/*
 * Shows one catch-up list for a single genre, taken from the optional "genre-name" intent extra,
 * inside the toolbar activity's content layout. onCreate sets the title, asks the VOD API for
 * owners, keeps only the catch-up owners, and only then builds a CatchupsView with the genre and
 * owner ids. The view is added when the owner list arrives, so the screen stays empty until then.
 * The request is bound to the activity lifecycle.
 */
package app.norvator.tv.norvator.catchups;

import android.os.Bundle;
import android.view.MenuItem;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.GenreLocalizer;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class CatchupsGenreActivity extends BaseToolbarActivity {

    protected ServiceComponent appComponent;
    private List<Owner> mOwners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appComponent = ExApplication.getDataManager();
        showWithTitleRes(R.string.tab_catchups_name);
        // A one-element array lets the subscribe lambda below read a value assigned after
        // declaration, which a reassigned local could not be. It defaults to "" when no genre
        // extra is present.
        final String[] name = {""};
        Bundle extras = getIntent().getExtras();
        // Without this extra the title stays the catch-up tab name and the view receives an empty
        // genre.
        if (extras.containsKey("genre-name")) {
            name[0] = extras.getString("genre-name");
            setTitle(GenreLocalizer.translateGenre(this, name[0]));
        }
        appComponent.getVodApi()
                .getOwners()
                .compose(this::bindLifecycle)
                .subscribe(list -> {
                    // A null owner list adds no view, so the content area stays empty.
                    if (list != null) {
                        mOwners = OwnerUtils.getOnlyCatchupOwners(list);

                        Bundle args = new Bundle();
                        args.putString("extra-type", name[0]);
                        // The view gets the genre under "extra-type" and all catch-up owner ids in
                        // the single string form OwnerUtils.getIds produces.
                        args.putString(CatchupsView.OWNER, OwnerUtils.getIds(mOwners));
                        final CatchupsView view = new CatchupsView(this, args);
                        getContentLayout().addView(view);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up/home button closes this screen instead of navigating elsewhere.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTrackingId() {
        return "catchup_genre_page";
    }
}
