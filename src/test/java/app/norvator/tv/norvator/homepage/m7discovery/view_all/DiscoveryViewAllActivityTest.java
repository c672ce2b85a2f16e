/*
 * Finds the feed section in the stub server's data and the titles of its items. Logged in, it taps
 * that section's view-all button on the homepage and compares the opened grid's toolbar title and
 * card titles with them. Item ids resolve to titles through the data file's movies, then its
 * series. Card titles are read from the grid's laid-out children in order, so both the set and the
 * order of the feed's items are checked.
 */
package app.norvator.tv.norvator.homepage.m7discovery.view_all;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/** "View" of the homepage's feed section opens the full grid of the feed's items. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2400dp")
public class DiscoveryViewAllActivityTest {

    /**
     * Started once before the test and stopped after it, shared by the whole class.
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
    public void viewOfTheFeedSectionShowsAllItemsOfTheFeed() throws Exception {
        JsonObject data = AppSession.data();
        JsonObject feedSection = null;
        // The loop does not stop at a match, so if there are several Feed sections the last one is
        // used.
        for (JsonElement e : data.getAsJsonArray("discovery")) if (e.getAsJsonObject().get("type").getAsString().equals("Feed")) feedSection = e.getAsJsonObject();
        String title = feedSection.get("title").getAsString();
        List<String> items = new ArrayList<>();
        for (JsonElement f : data.getAsJsonArray("feeds")) {
            // A feed belongs to the section when its id equals the section's name.
            if (!f.getAsJsonObject().get("id").getAsString().equals(feedSection.get("name").getAsString())) continue;
            for (JsonElement id : f.getAsJsonObject().getAsJsonArray("items")) items.add(vodTitle(data, id.getAsString()));
        }

        AndroidHost host = AndroidHost.loggedIn();
        Activity home = host.top();
        // The homepage loads its sections asynchronously; the button is looked up again on each
        // turn until it is shown.
        host.runUntil(() -> viewButton(home, title) != null);
        viewButton(home, title).performClick();
        Activity viewAll = host.waitFor(DiscoveryViewAllActivity.class);
        // Cards arrive after the screen opens, so the loop waits until at least as many cards as
        // feed items are laid out.
        host.runUntil(() -> cardTitles(viewAll).size() >= items.size());

        assertEquals(title, ((Toolbar) viewAll.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> shown = cardTitles(viewAll);
        assertEquals(items, shown);
    }

    private static View viewButton(Activity home, String sectionTitle) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(home.getWindow().getDecorView(), TextView.class, views);
        for (TextView t : views) {
            if (t.getId() == R.id.section_title && sectionTitle.contentEquals(t.getText())) {
                // The view-all button is searched under the title's parent; a button that exists
                // but is not shown counts as absent, which keeps the wait going.
                View button = ((View) t.getParent()).findViewById(R.id.section_view_all_button);
                return button != null && button.isShown() ? button : null;
            }
        }
        return null;
    }

    /** The title text of each card of the grid. */
    private static List<String> cardTitles(Activity activity) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.recycler_view);
        // Before the grid is inflated there is nothing to read, and the empty list keeps the
        // caller's wait going.
        if (grid == null) return out;
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<TextView> card = new ArrayList<>();
            AndroidHost.collect(grid.getChildAt(i), TextView.class, card);
            for (TextView c : card) {
                String text = c.getText().toString();
                // A card's title is its first non-empty text, skipping the "New" and "Promo" badge
                // texts.
                if (!text.isEmpty() && !text.equals("New") && !text.equals("Promo")) {
                    out.add(text);
                    break;
                }
            }
        }
        return out;
    }

    private static String vodTitle(JsonObject data, String id) {
        for (String kind : new String[]{"movies", "series"}) {
            for (JsonElement m : data.getAsJsonArray(kind)) if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("title").getAsString();
        }
        // A feed item id that is neither a movie nor a series fails the test here.
        throw new AssertionError("no VOD " + id);
    }
}
