package app.norvator.tv.norvator.vod.pages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

import android.widget.ListAdapter;
import android.widget.ListView;

import app.norvator.tv.norvator.drawer.DrawerElement;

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
            if (movie.get("owner").getAsString().equals("svod1")) expected.add(movie.get("title").getAsString());
        }

        Activity page = openFromDrawer(host, host.top().getString(R.string.tab_svod_name));
        assertTrue(String.valueOf(page), page instanceof SvodActivity);
        assertShows(host, page, expected);
    }

    private static Set<String> shownTexts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        Set<String> texts = new TreeSet<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    private static void assertShows(AndroidHost host, Activity page, Set<String> expected) {
        assertTrue(expected.toString(), !expected.isEmpty());
        host.runUntil(() -> shownTexts(page).containsAll(expected));
        assertTrue("expected " + expected + ", shown: " + shownTexts(page), shownTexts(page).containsAll(expected));
    }

    /** Taps the drawer row with the label, as the user does. */
    private static Activity openFromDrawer(AndroidHost host, String label) {
        Activity from = host.top();
        ListView list = from.findViewById(R.id.left_drawer_navigation);
        host.runUntil(() -> rowOf(list, label) >= 0);
        int row = rowOf(list, label);
        assertTrue("drawer row " + label + " in " + rows(list), row >= 0);
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        host.runUntil(() -> host.top() != from);
        return host.top();
    }

    private static int rowOf(ListView list, String label) {
        return rows(list).indexOf(label);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof DrawerElement ? ((DrawerElement) item).getName() : null);
        }
        return rows;
    }
}
