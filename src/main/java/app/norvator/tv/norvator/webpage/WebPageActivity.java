/*
 * Shows a web page or a subscription page under a toolbar, built from the launching intent's
 * extras, which must be present. The mere presence of ShouldHandleByOpenX, whatever its value,
 * routes the page's link clicks through DeepLinkOpener; pageTitle gives the toolbar title
 * resource, otherwise the back label is used. A subscriptionElement extra takes precedence over
 * webPageUrl.
 */
package app.norvator.tv.norvator.webpage;

import android.os.Bundle;
import android.view.MenuItem;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.ds.models.SubscriptionElement;

import nl.wellaria.gelsennettv.R;

public class WebPageActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebPageView webPageView = new WebPageView(this, getIntent().getExtras().containsKey("ShouldHandleByOpenX"));

        showWithTitleResAndView(
                (getIntent().getExtras().containsKey("pageTitle")) ? getIntent().getExtras().getInt("pageTitle") : R.string.back,
                webPageView);

        String url = getIntent().getExtras().getString("webPageUrl");

        SubscriptionElement subscriptionElement =
                (SubscriptionElement) getIntent().getExtras().getSerializable("subscriptionElement");

        if (subscriptionElement != null) {
            webPageView.setSubscriptionToLoad(subscriptionElement);
        } else {
            webPageView.setUrlToLoad(url);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.one_frame_layout_static;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ExApplication.getDataManager().getAnalyticsAgent().logBack();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back logs and closes the screen outright; stepping back through page history is left to
     * WebPageView's key listener, which consumes back presses while the page can go back.
     */
    @Override
    public void onBackPressed() {
        ExApplication.getDataManager().getAnalyticsAgent().logBack();
        finish();
    }

    @Override
    public String getTrackingId() {
        return "web_page";
    }
}
