/*
 * Hosts one "view all" section, chosen by a serialized SectionType taken from saved state or,
 * failing that, from the launching intent. onCreate builds the content view and shows a tutorial
 * bubble over it. onResume reloads the list on every resume except the one right after creation.
 * Back first dismisses the tutorial, then closes an open action mode, and only after that leaves
 * the screen.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import tv.norvator.norvator_components.Showcase;

import nl.wellaria.gelsennettv.R;

public class MyAccountViewAllActivity extends BaseToolbarActivity{
    /**
     * The key is built from the class name and serves both as the launching intent extra and as
     * the saved-state key.
     */
    private static final String EXTRA_CONTENT_TYPE = MyAccountViewAllActivity.class.getName() + "-EXTRA_CONTENT_TYPE";
    @Nullable
    private ViewAllContentView mView;
    @Nullable
    private SectionType mContentType;
    private Showcase showcase;
    private boolean isAfterCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAfterCreate = true;
        restoreAdditionalState(savedInstanceState);
        if(mContentType != null) {
            mView = new ViewAllContentView(this, mContentType);
            showWithTitleAndView(getString(mContentType.name), mView);
        } else {
            showPlainContent();
        }
        showcase = Showcase.create(this).addBubbleWithoutArrow(mView, "remove", R.string.remove, R.string.tutorial_remove_text);
        showcase.show();
    }

    private void restoreAdditionalState(Bundle savedInstanceState) {
        // Saved state is used only when it holds the key, so a first launch falls back to the
        // intent extras.
        Bundle bundle = savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CONTENT_TYPE) ? savedInstanceState : getIntent().getExtras();

        if(bundle != null && bundle.containsKey(EXTRA_CONTENT_TYPE)) {
            mContentType = (SectionType) bundle.getSerializable(EXTRA_CONTENT_TYPE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the section type lets a recreated activity rebuild the same section through
        // restoreAdditionalState.
        outState.putSerializable(EXTRA_CONTENT_TYPE, mContentType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        showcase.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the first resume follows onCreate, which already loads the content
        if(isAfterCreate) {
            isAfterCreate = false;
            return;
        }
        mView.getPresenter().showLoading();
    }

    @Override
    public String getTrackingId() {
        return "viewall_page";
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order matters here. If the tutorial was dismissed, or an action mode was
        // closed, the press is consumed and the activity stays. closeActionMode runs only when no
        // tutorial was dismissed.
        if(!showcase.dismiss() && mView.closeActionMode()) {
            super.onBackPressed();
        }
    }


}
