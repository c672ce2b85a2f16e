/*
 * Checks the splash ad shown after login against the server's data. The ad of the portrait splash
 * zone is looked up in the data's ads array, and its target joined to the server's base URL gives
 * the expected link. A fresh session logs in through PassLoginActivity and reaches OpenXActivity.
 * The test then waits for the banner to become visible and checks that its only link is that one.
 * Finally it taps the link and expects the first WebView of WebPageActivity to have loaded it.
 */
package app.norvator.tv.norvator.openx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.WebPages;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The splash ad after login: the server's banner for the splash zone shows, and a tap on it opens
 * the ad's link in the app's web page screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OpenXActivityTest {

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
    public void theSplashBannerShowsAndItsTapOpensTheAdsLink() throws Exception {
        JsonObject data = AppSession.data();
        JsonObject ad = null;
        // The default screen is in portrait.
        for (JsonElement e : data.getAsJsonArray("ads")) if (e.getAsJsonObject().get("zone").getAsString().equals("MobileDevice.Port.Splash.Banner")) ad = e.getAsJsonObject();
        // If no ad has that zone, ad stays null and this throws a NullPointerException; if several
        // match, the last one in the array is used.
        String link = server.baseUrl() + ad.get("target").getAsString();

        AppSession.freshProcess();
        AndroidHost host = new AndroidHost();
        host.launch();
        AndroidHost.typeAndSubmit(host.waitFor(PassLoginActivity.class), data.getAsJsonObject("account").get("login").getAsString(),
                data.getAsJsonObject("account").get("password").getAsString());
        Activity splash = host.waitFor(OpenXActivity.class);
        OpenXView banner = splash.findViewById(R.id.open_x_webView);
        // Waits with 10 as the limit; the next assert reports the failure if the wait ended while
        // the banner was still hidden.
        host.runUntil(() -> banner.getVisibility() == View.VISIBLE, 10);
        assertEquals("the banner did not show", View.VISIBLE, banner.getVisibility());
        // The banner must carry exactly one link, equal to the expected one.
        assertEquals(Collections.singletonList(link), WebPages.links(banner));

        WebPages.tap(banner, link);
        Activity page = host.waitFor(WebPageActivity.class);
        List<WebView> views = new ArrayList<>();
        // collect gathers every WebView under the page's decor view, and index 0 is the first one
        // it found.
        AndroidHost.collect(page.getWindow().getDecorView(), WebView.class, views);
        // getLastLoadedUrl is Robolectric's record of the last URL loaded into that WebView.
        assertEquals(link, shadowOf(views.get(0)).getLastLoadedUrl());
    }
}
