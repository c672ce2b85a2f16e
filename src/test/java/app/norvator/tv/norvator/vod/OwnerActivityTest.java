/*
 * Checks owner data against the stub server. One test starts OwnerActivity for owner svod1 and
 * expects that owner's movie titles. The other points the app's service provider at an unreachable
 * address for one branding request, then restores it for the next. Both tests run after a login
 * through AndroidHost, and the class shares one stub server.
 */
package app.norvator.tv.norvator.vod;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stubs.operator.OperatorServer;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.common.ServiceProvider;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;

/** An owner's page with the intent DeepLinkOpener.openVodCategory builds for an owner link of the
 *  SVOD type (the Owner from the app's own owner list): that owner's movies, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OwnerActivityTest {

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
    public void ownerPageShowsTheOwnersMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        String ownerId = "svod1";
        Set<String> expected = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            if (movie.get("owner").getAsString().equals(ownerId)) expected.add(movie.get("title").getAsString());
        }
        Owner owner = null;
        // blockingFirst waits for the owner list's first emission; if no owner has id svod1, owner
        // stays null and the page gets a null extra.
        for (Owner o : ExApplication.getDataManager().getVodApi().getOwners().blockingFirst()) {
            if (o.getId().equals(ownerId)) owner = o;
        }

        Intent intent = new Intent(host.top(), OwnerActivity.class);
        intent.putExtra("OwnerActivity.extra_owner", owner);
        intent.putExtra("VodActivity.extra_type", OwnerType.SVOD);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity page = host.startFromTop(intent);
        host.assertShows(page, expected);
    }

    /** A branding request that fails (the server out of reach) is not kept: the next one asks again. */
    @Test
    public void aFailedBrandingRequestIsAskedAgainLater() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        ServiceProvider provider = ExApplication.getDataManager().getServiceProvider();
        String base = provider.getBaseUrl();
        // Clearing the cache first keeps an earlier branding answer from standing in for the
        // failing request.
        provider.clearCache();
        provider.setBaseUrl("http://localhost:1/");
        List<Map<String, BrandingSettings>> answers = new ArrayList<>();
        // Only the values the request emits are collected, so the failure has to come back as a
        // value, which the first assertion below expects to be an empty map.
        ExApplication.getDataManager().getBrandingApi().getOwnersBranding().subscribe(answers::add);
        // The first answer must arrive before the base address is restored, or that request could
        // reach the server after all.
        host.runUntil(() -> answers.size() == 1);
        provider.setBaseUrl(base);
        ExApplication.getDataManager().getBrandingApi().getOwnersBranding().subscribe(answers::add);
        host.runUntil(() -> answers.size() == 2);
        assertTrue(answers.get(0).isEmpty());
        // tvod1 is a key of the server's branding data: its presence shows the second request went
        // out again rather than reusing the empty answer.
        assertTrue(answers.get(1).containsKey("tvod1"));
    }

}
