/*
 * Full-screen list of results for one search source and query. The source and expression come from
 * the saved instance state when it holds them, and otherwise from the launching intent's extras.
 * They are saved again in onSaveInstanceState under the same keys. With a source it shows a
 * SearchSectionView and titles the toolbar "<source name>: <expression>"; without one it shows
 * plain content.
 */
package app.norvator.tv.norvator.search;

import android.os.Bundle;
import android.view.MenuItem;

import app.norvator.tv.norvator.base.BaseToolbarActivity;

public class SearchViewAllActivity extends BaseToolbarActivity {

    private static final String EXTRA_SOURCE = "app.norvator.tv.norvator.search.SearchViewAllActivity-EXTRA_SOURCE";
    private static final String EXTRA_EXPRESSION = "app.norvator.tv.norvator.search.SearchViewAllActivity-EXTRA_EXPRESSION";

    private SearchPresenter.SearchSource mSource;
    private String mExpression;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreAdditionalState(savedInstanceState);
        if(mSource != null) {
            showWithTitleAndView(null, new SearchSectionView(this, mSource, mExpression));
        }else{
            showPlainContent();
        }
    }

    private void restoreAdditionalState(Bundle savedState){
        // A saved state lacking the source, as on first launch, falls back to the intent extras.
        if(savedState == null || !savedState.containsKey(EXTRA_SOURCE)){
            savedState = getIntent().getExtras();
        }

        // When neither bundle carries the source, mSource stays null and onCreate shows plain
        // content instead of a section view.
        if(savedState != null && savedState.containsKey(EXTRA_SOURCE)){
            mSource = (SearchPresenter.SearchSource) savedState.getSerializable(EXTRA_SOURCE);
            mExpression = savedState.getString(EXTRA_EXPRESSION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_SOURCE, mSource);
        outState.putSerializable(EXTRA_EXPRESSION, mExpression);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so mSource is already restored; a source name resource of
        // "Channels" and the expression "news" give the title "Channels: news".
        if(getSupportActionBar() != null && mSource != null) {
            getSupportActionBar().setTitle(getString(mSource.name) + ": " + mExpression);
        }
    }

    @Override
    public String getTrackingId() {
        return "viewall_page";
    }
}
