/*
 * Checks RecommendationsActivity against recommendations computed from the server's data file. The
 * first movie is the subject; every other movie whose owner does not start with "catchup" and that
 * shares its director or at least one category is expected. The activity is opened with the
 * movie's id, owner and isVod extras, and host.assertShows checks that the expected titles appear.
 */
package app.norvator.tv.norvator.recommendations;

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
import java.util.Set;
import java.util.TreeSet;

import stubs.operator.OperatorServer;

/** The recommendations for a movie (extras vodid, ownerid, isVod as RecommendationsActivity reads
 *  them): the other movies sharing a category or the director, as the server's data file has them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecommendationsActivityTest {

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
    public void movieRecommendationsShowTheRelatedMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject movie = null;
        List<JsonObject> movies = new ArrayList<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) movies.add(e.getAsJsonObject());
        // An empty movies array would throw here before anything is opened.
        movie = movies.get(0);
        // A TreeSet drops duplicate titles and keeps them sorted.
        Set<String> expected = new TreeSet<>();
        for (JsonObject other : movies) {
            // Identity comparison is enough because movie is one of the same JsonObject instances
            // in the list.
            if (other == movie || other.get("owner").getAsString().startsWith("catchup")) continue;
            boolean sameDirector = other.get("director").getAsString().equals(movie.get("director").getAsString());
            boolean sameCategory = false;
            // One shared category is enough: for movie categories [drama, war] and other [war],
            // the loop ends true.
            for (JsonElement c : movie.getAsJsonArray("categories")) sameCategory |= other.getAsJsonArray("categories").contains(c);
            if (sameDirector || sameCategory) expected.add(other.get("title").getAsString());
        }

        Intent intent = new Intent(host.top(), RecommendationsActivity.class);
        intent.putExtra("vodid", movie.get("id").getAsString());
        intent.putExtra("ownerid", movie.get("owner").getAsString());
        intent.putExtra("isVod", true);
        Activity page = host.startFromTop(intent);
        host.assertShows(page, expected);
    }

}
