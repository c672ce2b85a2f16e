/*
 * Drives the SSO exchange. getLoginUrl builds the start URL with a fresh timestamp, and handleUrl
 * accepts a later URL only if it carries a code and a state equal to that timestamp. The
 * URL-encoded code goes to the pairing API, and the resulting pair hash is passed to the shared
 * challenge handler.
 */
package app.norvator.tv.norvator.login.login_types.sso;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.login.base.LoginChallengeHandler;
import app.norvator.tv.norvator.login.base.LoginContract;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SsoLoginPresenter extends LifecycleBoundTask implements SsoContract.SsoUrlHandler {

    private LoginContract.View2 view;
    private LoginChallengeHandler baseLoginChallengeHandler;
    private ServiceComponent appComponent;

    /**
     * Written by getLoginUrl and compared with the callback's state parameter, so getLoginUrl must
     * run before any callback is handled.
     */
    private long requestTimestamp;

    SsoLoginPresenter(ServiceComponent appComponent, LoginContract.View2 view, Maybe<Boolean> loadingState) {
        super(appComponent, loadingState);
        this.appComponent = appComponent;
        this.view = view;
        this.baseLoginChallengeHandler = new LoginChallengeHandler(appComponent, view, pairHash -> false);
    }

    @Override
    public String getLoginUrl() {
        requestTimestamp = System.currentTimeMillis();
        // E.g. a timestamp of 12345 gives the base URL + "sso.aspx?a=" + app name + "&s=12345".
        return appComponent.getServiceProvider().getBaseUrl() + "sso.aspx?a="
                + appComponent.getFlavorConstants().getAppName() + "&s=" + requestTimestamp;
    }

    @Override
    public boolean handleUrl(String url) {
        String authCode = (!TextUtils.isEmpty(url)) ? extractAuthCode(url) : null;
        if (authCode == null) return false;
        submitAuthCode(authCode);
        return true;
    }

    private String extractAuthCode(String url) {
        String authCode = null;
        // Only URLs containing the literal "?code=" are parsed. E.g. "...?code=ab/c&state=12345"
        // with timestamp 12345 yields "ab%2Fc", while a missing or different state yields null and
        // handleUrl returns false.
        if (url.contains("?code=")) {
            Uri authUri = Uri.parse(url);
            String requestTimestampStr = Long.toString(requestTimestamp);
            String state = authUri.getQueryParameter("state");
            if (requestTimestampStr.equals(state)) {
                try {
                    String code = authUri.getQueryParameter("code");
                    Log.d("SSO check", "Code found");
                    if (code != null) {
                        authCode = URLEncoder.encode(code, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return authCode;
    }

    private void submitAuthCode(String code) {
        view.setLoading(true);
        // Loading is raised before the request, and the stream passes through bindUntilEnd from
        // LifecycleBoundTask. On failure loading is lowered again; on success the pair hash goes
        // to the challenge handler.
        appComponent.getPairingApi()
                .pairByOauth(code, view.isTablet())
                .compose((MaybeTransformer) this::bindUntilEnd)
                .subscribe((Consumer<PairHash>) pairHash -> baseLoginChallengeHandler.handle(pairHash, 0),
                        (Consumer<Throwable>) throwable -> {
                            Log.e("SSO check", "Pairing failed", throwable);
                            view.setLoading(false);
                        });
    }
}
