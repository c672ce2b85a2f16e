package app.norvator.tv.norvator.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.wellaria.gelsennettv.R;

import stubs.operator.OperatorServer;

/**
 * The drawer's self-care row: the page opens in the app's WebView, and the address and request
 * that the WebView gets (its headers and its own cookies; not the app's HTTP session, which a
 * WebView does not share) reach the operator's self-care page as the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A tall screen, so every row of the drawer is laid out at once.
@Config(qualifiers = "w360dp-h2400dp")
public class WebPageActivityTest {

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
    public void selfCarePageIsRequestedAsTheLoggedInUser() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity page = host.openFromDrawer(host.top().getString(R.string.tab_self_care_name));
        assertTrue(page instanceof WebPageActivity);
        List<WebPageView> views = new ArrayList<>();
        AndroidHost.collect(page.getWindow().getDecorView(), WebPageView.class, views);
        ShadowWebView web = shadowOf(views.get(0));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "selfcare.aspx"));

        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", views.get(0).getSettings().getUserAgentString());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        if (headers != null) headers.forEach(request::header);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) request.header("Cookie", cookies);
        HttpResponse<String> answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(answer.body(), 200, answer.statusCode());
        assertTrue(answer.body(), answer.body().contains("Account " + AppSession.data().getAsJsonObject("account").get("login").getAsString()));
    }
}
