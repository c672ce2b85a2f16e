/*
 * Shows a video list for one VodQuery. The query is read from the saved state or, failing that,
 * the launching intent, kept across recreation, used to build a FieldSearchView and shown as the
 * toolbar title, with genre queries translated through GenreLocalizer.
 */
package app.norvator.tv.norvator.field_search;

import android.os.Bundle;
import android.view.MenuItem;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.GenreLocalizer;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;

public class FieldSearchActivity extends BaseToolbarActivity {

    private VodQuery mQuery = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showPlainContent();

        restoreAdditionalState(savedInstanceState);

        // Without a query no content view is added and the screen stays empty.
        if (mQuery != null) {
            final FieldSearchView view = new FieldSearchView(this, mQuery);
            getContentLayout().addView(view);
        }
    }


    private void restoreAdditionalState(final Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;

        // Saved state wins when it holds the key; otherwise the intent extras are used, so a
        // recreated activity keeps the query it had.
        if (bundle == null || !bundle.containsKey(FieldSearchActivity.extra_query)) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null && bundle.containsKey(FieldSearchActivity.extra_query)) {
            mQuery = (VodQuery) bundle.getSerializable(FieldSearchActivity.extra_query);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Stored even when null; restoreAdditionalState then finds the key with a null value and
        // mQuery stays null.
        outState.putSerializable(extra_query, mQuery);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            if (mQuery != null) {
                // Example: a GENRE query shows the localized genre name; any other field shows the
                // raw query text.
                String title = mQuery.getField() == VodQuery.Field.GENRE ? GenreLocalizer.translateGenre(this, mQuery.getQuery()) : mQuery.getQuery();
                getSupportActionBar().setTitle(title);
            }
        }
    }

    private static final String extra_query = "FieldSearchActivity.extra_query";

    @Override
    public String getTrackingId() {
        return "field_search_page";
    }
}
