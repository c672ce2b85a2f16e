package app.norvator.tv.norvator.vod;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Set;
import java.util.TreeSet;

import stubs.operator.OperatorServer;


/** A feed's page as its drawer row opens it: the feed's movies, as the server's data file lists them. */
@RunWith(RobolectricTestRunner.class)
// A tall screen lays out every card of the page without scrolling.
@Config(qualifiers = "w360dp-h2400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedActivityTest {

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
    public void feedPageShowsTheFeedsMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject feed = AppSession.data().getAsJsonArray("feeds").get(0).getAsJsonObject();
        Set<String> expected = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            if (feed.getAsJsonArray("items").contains(movie.get("id"))) expected.add(movie.get("title").getAsString());
        }

        Activity page = host.openFromDrawer(feed.get("name").getAsString());
        assertTrue(String.valueOf(page), page instanceof FeedActivity);
        host.assertShows(page, expected);
    }

}
