package app.norvator.tv.norvator.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.tv.EpgScreens;
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity;
import app.norvator.tv.norvator.vod.OwnerActivity;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * tvapp:// links, opened while the app runs: Android hands them to the splash screen (the
 * manifest's filter), which logs in again and routes them through DeepLinkOpener. A link to a
 * subscription VOD owner opens the owner's page, titled with the owner's name from the server; a
 * link to a channel opens the TV guide on that channel's page.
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

    @Test
    public void aChannelLinkOpensTheGuideOnThatChannel() throws Exception {
        // The third channel of the data file, so its tab is not the guide's first.
        JsonObject data = EpgScreens.visibleChannels().get(2);
        AndroidHost host = AndroidHost.loggedIn();
        Channel channel = null;
        for (Channel c : AppSession.await(ExApplication.getDataManager().getProgramApi().getAllChannels())) {
            if (c.getId().equals(data.get("id").getAsString())) channel = c;
        }
        assertNotNull(channel);

        host.top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://open/#!open-on-mobile/tv-guide/channel/" + channel.getLangStationId()))
                .addCategory(Intent.CATEGORY_BROWSABLE).setClass(host.top(), SplashActivity.class));
        Activity guide = host.waitFor(TvGuideTabsActivity.class);
        List<ViewPager> pagers = new ArrayList<>();
        host.runUntil(() -> {
            pagers.clear();
            AndroidHost.collect(guide.getWindow().getDecorView(), ViewPager.class, pagers);
            return !pagers.isEmpty() && EpgScreens.pageTexts(guide, pagers.get(0).getCurrentItem()).contains(data.get("title").getAsString());
        });
        assertTrue("the guide's shown page is " + data.get("title"), EpgScreens.pageTexts(guide, pagers.get(0).getCurrentItem()).contains(data.get("title").getAsString()));
    }
}
