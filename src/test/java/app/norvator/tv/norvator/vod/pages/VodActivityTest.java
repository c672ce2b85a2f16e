/*
 * Opens the SVOD page from the drawer after logging in and checks that it shows the titles of the
 * data file's movies owned by svod1, with the stub server started once for the class.
 */
package app.norvator.tv.norvator.vod.pages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import java.util.Set;
import java.util.TreeSet;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;


/** The SVOD page as its drawer row opens it: the movies of the SVOD owners, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VodActivityTest {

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
    public void svodPageShowsTheOwnersMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Set<String> expected = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            // The SVOD owner's id is fixed here; the TreeSet holds each title once, in sorted
            // order.
            if (movie.get("owner").getAsString().equals("svod1")) expected.add(movie.get("title").getAsString());
        }

        // The drawer label comes from the app's string resource, so the row is found by the same
        // text the drawer shows.
        Activity page = host.openFromDrawer(host.top().getString(R.string.tab_svod_name));
        assertTrue(String.valueOf(page), page instanceof SvodActivity);
        host.assertShows(page, expected);
    }

}
