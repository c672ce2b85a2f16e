package app.norvator.tv.norvator.login.login_types.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * SSO login from the SMS screen's link: the operator's login page in the WebView, the user logs in
 * there, the page redirects with a code, and the app pairs with it and logs in. No page loads under
 * Robolectric, so the test plays the WebView: it fetches what the app loads and hands the
 * page's redirects to the app's WebViewClient as navigations.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SmsLoginMsisdnActivityTest.App.class)
public class SSOLoginActivityTest {

    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theOperatorsLoginPageRedirectsWithACodeThatPairs() throws Exception {
        JsonObject account = AppSession.data().getAsJsonObject("account");
        AppSession.freshProcess();
        AndroidHost host = new AndroidHost();
        host.launch();
        Activity sms = host.waitFor(SmsLoginMsisdnActivity.class);
        String link = sms.getString(R.string.login_method_user_pass);
        host.runUntil(() -> AndroidHost.shownTexts(sms).contains(link));
        clickText(sms, link);

        Activity sso = host.waitFor(SSOLoginActivity.class);
        WebView web = webViewOf(sso);
        ShadowWebView page = shadowOf(web);
        assertEquals("hidden until a navigation", View.GONE, web.getVisibility());

        // The page the app loads redirects to the operator's login form: a navigation the app lets load.
        navigate(host, web, request(page.getLastLoadedUrl(), null).getHeaderField("Location"));
        assertEquals(View.VISIBLE, web.getVisibility());
        HttpURLConnection form = request(page.getLastLoadedUrl(), null);
        assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("type='password'"));

        // The user logs in on it; the form posts back to its own address and redirects with the code.
        String fields = "username=" + URLEncoder.encode(account.get("login").getAsString(), "UTF-8")
                + "&password=" + URLEncoder.encode(account.get("password").getAsString(), "UTF-8");
        String redirect = request(page.getLastLoadedUrl(), fields).getHeaderField("Location");
        assertTrue(redirect, redirect.contains("?code="));
        navigate(host, web, redirect);

        AndroidHost.clickLabelled(host.waitFor(IntroductionActivity.class), R.string.skip);
        host.waitFor(M7DiscoveryActivity.class);
    }

    /** The screen's WebView, shown or not. */
    private static WebView webViewOf(Activity activity) {
        List<WebView> views = new ArrayList<>();
        collectAll(activity.getWindow().getDecorView(), views);
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static void collectAll(View view, List<WebView> out) {
        if (view instanceof WebView) out.add((WebView) view);
        else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectAll(group.getChildAt(i), out);
        }
    }

    /** The WebView's navigation to url, as it asks its client first. */
    private static void navigate(AndroidHost host, WebView web, String url) {
        assertTrue("navigation " + url + " taken over", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        host.runUntil(() -> false, 1);
    }

    /** One request of the page as the WebView makes it: a redirect comes back as a navigation. */
    private static HttpURLConnection request(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c;
    }

    private static void clickText(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + activity);
    }
}
