/*
 * A WebView that loads either a plain url or a subscription url with auth headers, with JavaScript
 * on and a custom user agent. Page navigations can be diverted to DeepLinkOpener, so links clicked
 * in a banner page open app screens instead of loading, and the back key walks the page history
 * before the activity handles it.
 */
package app.norvator.tv.norvator.webpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.SubscriptionElement;

import java.util.HashMap;
import java.util.Map;

public class WebPageView extends WebView {


    private static final String HEADER_KEY_TOKEN = "Authorization";
    private static final String HEADER_KEY_APP_VERSION = "X-App-Version";

    public WebPageView(Context context, boolean shouldHandleByOpenX) {
        super(context);
        configure(context, shouldHandleByOpenX);
    }

    private void configure(final Context ctx, boolean shouldHandleByOpenX) {
        getSettings().setUserAgentString(ExApplication.getFlavorConstants().getCustomUa());
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new OpenXWebViewClient(ctx, shouldHandleByOpenX));
        // Consumes only back-key presses while history exists; returning false otherwise lets the
        // activity's own back handling close the screen.
        setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) view;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Wide viewport with overview mode scales a desktop-width page to fit the view, and built-in
     * zoom lets the user enlarge it again; these settings aren't applied on the subscription path.
     */
    public void setUrlToLoad(String url) {
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setBuiltInZoomControls(true);
        loadUrl(url);
    }


    /**
     * The token goes out as a Bearer Authorization header on this first request only, since extra
     * headers given to loadUrl are not repeated for links the page follows.
     */
    public void setSubscriptionToLoad(SubscriptionElement subscriptionElement) {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put(HEADER_KEY_TOKEN, "Bearer " + subscriptionElement.getToken());
        extraHeaders.put(HEADER_KEY_APP_VERSION, "5.1");

        loadUrl(subscriptionElement.getUrl(), extraHeaders);
    }

    private static class OpenXWebViewClient extends WebViewClient {
        private final Context ctx;
        private boolean shouldHandleByOpenX = false;
        OpenXWebViewClient(Context ctx, boolean shouldHandleByOpenX) {
            this.ctx = ctx;
            this.shouldHandleByOpenX = shouldHandleByOpenX;
        }

        /**
         * When the flag is set and the context is an activity, each navigation the page starts is
         * handed to DeepLinkOpener as an intent with the url as its data, logged as a banner
         * click, and cancelled by returning true. Otherwise false lets the WebView load the url
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (ctx instanceof Activity && shouldHandleByOpenX) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                DeepLinkOpener deepLinkOpener = new DeepLinkOpener((Activity)ctx, ExApplication.getDataManager());
                deepLinkOpener.handleIntent(intent);
                ExApplication.getDataManager().getAnalyticsAgent().logClickBanner(url);
                return true;
            }
            return false;
        }
    }
}
