package app.norvator.tv.norvator.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.vod.OwnerActivity;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubs.operator.OperatorServer;

/**
 * A tvapp:// link to a subscription VOD owner, opened while the app runs: Android hands it to the splash
 * screen (the manifest's filter), which logs in again and routes it through DeepLinkOpener to the
 * owner's page, titled with the owner's name from the server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeepLinkOpenerTest {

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
    public void anOwnerLinkOpensTheOwnersPage() throws Exception {
        // The data file's first owner, a subscription (SVOD) one: the flavor offers SVOD pages.
        JsonObject owner = AppSession.data().getAsJsonArray("owners").get(0).getAsJsonObject();
        AndroidHost host = AndroidHost.loggedIn();

        Activity top = host.top();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://open/#!open-on-mobile/vod/movie-go-unl/owner/" + owner.get("id").getAsString()))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = top.getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes the link", target);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        top.startActivity(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));

        Activity page = host.waitFor(OwnerActivity.class);
        host.runUntil(() -> page.getTitle() != null && page.getTitle().length() > 0);
        assertEquals(owner.get("name").getAsString(), String.valueOf(((android.support.v7.app.AppCompatActivity) page).getSupportActionBar().getTitle()));
    }
}
