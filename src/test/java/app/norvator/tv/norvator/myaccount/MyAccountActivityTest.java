/*
 * Opens the my content screen against the local server and checks its sections against the data
 * file. The expected card count comes from joining the data's favourites keys with the channels'
 * ids. The screen is then waited on until the favourite channels header shows and there is exactly
 * one section grid, holding one card per favourite. sectionItems and texts both walk the window's
 * view tree to read those grids and texts.
 */
package app.norvator.tv.norvator.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * My content as the drawer opens it: a card for each favourite channel of the data file under its
 * section; the account has no reminders, rentals or started videos, so those sections are not shown.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyAccountActivityTest {

    /**
     * Set in startServer and stopped in stopServer, so the class shares one server.
     */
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
    public void showsTheFavouriteChannelsAndNoEmptySection() throws Exception {
        JsonObject data = AppSession.data();
        List<String> favourites = new ArrayList<>();
        // Each favourites key is matched against every channel id; a key with no matching channel
        // adds nothing, so only favourites that name a real channel are counted.
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("favourites").entrySet()) {
            for (JsonElement c : data.getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(f.getKey())) favourites.add(c.getAsJsonObject().get("title").getAsString());
            }
        }
        // The test needs at least one favourite; with none, the expected grid would be [0] and the
        // check would prove little.
        assertFalse(favourites.isEmpty());

        AndroidHost host = AndroidHost.loggedIn();
        // As DrawerController's "my content" entry.
        Intent intent = new Intent(host.top(), MyAccountActivity.class);
        // Single top, as the drawer entry starts it, so an instance already on top is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity screen = host.startFromTop(intent);
        String favouriteChannels = screen.getString(R.string.dash_favorite_channels);
        // Both conditions are waited for together, since the header can show before the grid has
        // laid out all its cards.
        host.runUntil(() -> texts(screen).contains(favouriteChannels) && sectionItems(screen).equals(Collections.singletonList(favourites.size())));
        List<String> shown = texts(screen);
        // One section: the favourite channels, a card for each; the sections without data are left out.
        assertTrue(shown.toString(), shown.contains(favouriteChannels));
        // A singleton list means exactly one section grid exists; for example, three favourites
        // expect [3].
        assertEquals(Collections.singletonList(favourites.size()), sectionItems(screen));
        assertFalse(shown.toString(), shown.contains(screen.getString(R.string.dash_reminders)));
        assertFalse(shown.toString(), shown.contains(screen.getString(R.string.dash_rentals)));
        assertFalse(shown.toString(), shown.contains(screen.getString(R.string.dash_continue_watching)));
    }

    /** The number of cards in each shown section. */
    private static List<Integer> sectionItems(Activity screen) {
        List<RecyclerView> lists = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), RecyclerView.class, lists);
        List<Integer> counts = new ArrayList<>();
        // Only RecyclerViews with the section_grid_data id count, and getChildCount counts the
        // laid-out card views in each.
        for (RecyclerView list : lists) if (list.getId() == R.id.section_grid_data) counts.add(list.getChildCount());
        return counts;
    }

    private static List<String> texts(Activity screen) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }
}
