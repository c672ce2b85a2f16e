/*
 * Computes the expected titles for one director from the stub server's data file. It then starts
 * FieldSearchActivity from the logged-in host's top activity with a director query and checks the
 * shown titles against them.
 */
package app.norvator.tv.norvator.field_search;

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

import java.util.Set;
import java.util.TreeSet;

import stubs.operator.OperatorServer;

import app.norvator.tv.norvator.ds.models.vod.VodQuery;

/** A director's search as the details page opens it (MoreInformationActivity.open(VodQuery)):
 *  the movies of that director, as the server's data file lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FieldSearchActivityTest {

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
    public void directorSearchShowsTheDirectorsMovies() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        String director = "Lena Vos";
        // A sorted set, so the order and any duplicates in the data file do not affect the
        // expectation.
        Set<String> expected = new TreeSet<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            if (movie.get("director").getAsString().equals(director)) expected.add(movie.get("title").getAsString());
        }

        Intent intent = new Intent(host.top(), FieldSearchActivity.class);
        // The query goes in as an intent extra under this key, built from the director's name and
        // the DIRECTOR field.
        intent.putExtra("FieldSearchActivity.extra_query", new VodQuery(director, VodQuery.Field.DIRECTOR));
        Activity page = host.startFromTop(intent);
        host.assertShows(page, expected);
    }

}
