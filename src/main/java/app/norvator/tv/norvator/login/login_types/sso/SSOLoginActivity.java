/*
 * Single sign-on login screen that loads the presenter's start URL in a WebView and intercepts
 * every navigation. The presenter picks out the callback that carries the authorization code, and
 * any other URL is loaded in the same WebView. loginFlag is bound to the layout: it is raised
 * after the first load starts, lowered on each navigation, and otherwise follows the presenter's
 * loading updates through the listener.
 */
package app.norvator.tv.norvator.login.login_types.sso;

import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.SsoLoginActivityBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.login.base.BaseLoginActions;

import nl.wellaria.gelsennettv.R;

public class SSOLoginActivity extends BaseToolbarActivity {

    SsoContract.SsoUrlHandler urlHandler;
    SsoLoginActivityBinding binding;
    BaseLoginActions loginListener;
    ObservableBoolean loginFlag = new ObservableBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.sso_login_activity, null, false);
        showWithTitleResAndView(R.string.login_method_sso, binding.getRoot());

        ServiceComponent serviceComponent = ExApplication.getDataManager();
        // The client must be installed before the first loadUrl, so that navigations from the
        // start page are already intercepted.
        setupWebView();
        createEventListener();
        // Built after createEventListener because it receives loginListener; getLoginUrl also
        // stores the timestamp that the callback's state must match.
        urlHandler = new SsoLoginPresenter(serviceComponent, loginListener, getLoadingState());
        binding.webView.loadUrl(urlHandler.getLoginUrl());
        binding.setLoginFlag(loginFlag);
        binding.executePendingBindings();
        // Raised once the page load has been started; the first intercepted navigation lowers it
        // again.
        loginFlag.set(true);
    }

    private void createEventListener() {
        loginListener = new BaseLoginActions(this) {
            @Override
            public void showErrorDialog() {

            }

            @Override
            public void setLoading(boolean loading) {
                loginFlag.set(loading);
            }
        };
    }

    private void setupWebView() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        binding.webView.setInitialScale(0);
        binding.webView.setWebViewClient(new SsoWebViewClient());
    }

    @Override
    public String getTrackingId() {
        return "ssologin_page";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    private class SsoWebViewClient extends WebViewClient {

        /**
         * Both overloads funnel into handleUrl: this String form and the WebResourceRequest form
         * for API 24 and up.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        /**
         * Always returns true, so the WebView never navigates on its own. A URL the presenter does
         * not take as the callback is loaded explicitly, and the callback URL itself is never
         * shown.
         */
        private boolean handleUrl(String url) {
            loginFlag.set(false);

            if (!urlHandler.handleUrl(url))
                binding.webView.loadUrl(url);

            return true;
        }
    }
}
