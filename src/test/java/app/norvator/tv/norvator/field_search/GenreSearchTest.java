/*
 * Works out from the server's data file which titles should match the first genre of the first
 * movie. It then follows the app's own path to the search: the SVOD tab from the drawer, the
 * movie's details, its more-information screen, and a tap on the genre. The expected map holds
 * each title with a count of one, and titleCounts builds the same kind of map from the shown text
 * views. A title shown twice, or not shown, therefore makes the two maps differ.
 */
package app.norvator.tv.norvator.field_search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import app.norvator.tv.norvator.details2.MoreInformationActivity;
import app.norvator.tv.norvator.details2.MovieDetailsTest;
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
import java.util.TreeMap;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * A movie's genre tapped on its more-information screen: the field search lists the movies and the
 * series of that genre of the (non catch-up) owners, each once.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GenreSearchTest {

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
    public void genreFromMoreInformationListsEachTitleOnce() throws Exception {
        JsonObject movie = AppSession.data().getAsJsonArray("movies").get(0).getAsJsonObject();
        JsonElement genre = movie.getAsJsonArray("categories").get(0);
        // Keyed by title, so a title listed under both movies and series still counts once.
        Map<String, Integer> expected = new TreeMap<>();
        for (String kind : new String[] {"movies", "series"}) {
            for (JsonElement e : AppSession.data().getAsJsonArray(kind)) {
                JsonObject v = e.getAsJsonObject();
                // Entries whose owner id starts with "catchup" are left out of the expectation.
                if (v.getAsJsonArray("categories").contains(genre) && !v.get("owner").getAsString().startsWith("catchup")) expected.put(v.get("title").getAsString(), 1);
            }
        }

        AndroidHost host = AndroidHost.loggedIn();
        Activity page = host.openFromDrawer(host.top().getString(R.string.tab_svod_name));
        Activity details = MovieDetailsTest.openDetails(host, page, movie.get("title").getAsString());
        String more = details.getString(R.string.more_information);
        // The link's listener comes with the binding's next frame.
        host.runUntil(() -> AndroidHost.shown(details, more) != null && AndroidHost.shown(details, more).hasOnClickListeners());
        MovieDetailsTest.tap(AndroidHost.shown(details, more));
        Activity info = host.waitFor(MoreInformationActivity.class);
        // The genre link appears only after the screen has bound its data, so the test waits for
        // it before tapping.
        host.runUntil(() -> AndroidHost.shown(info, genre.getAsString()) != null);
        MovieDetailsTest.tap(AndroidHost.shown(info, genre.getAsString()));

        Activity search = host.waitFor(FieldSearchActivity.class);
        host.assertShows(search, expected.keySet());
        // A condition that never holds lets the loop run to its limit, so late results that would
        // add duplicate cards are in place before counting.
        host.runUntil(() -> false, 2);
        assertEquals(expected, titleCounts(search, expected));
    }

    /** How many shown text views carry each of the titles. */
    private static Map<String, Integer> titleCounts(Activity activity, Map<String, Integer> titles) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        Map<String, Integer> counts = new TreeMap<>();
        for (TextView v : views) {
            String text = v.getText().toString();
            // Texts that are not expected titles are ignored; each match adds one to its title's
            // count.
            if (titles.containsKey(text)) counts.merge(text, 1, Integer::sum);
        }
        return counts;
    }
}
