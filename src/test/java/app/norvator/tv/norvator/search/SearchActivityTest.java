/*
 * Checks search from the homepage toolbar. The expected titles are the data file's movies directed
 * by QUERY whose owner's flags pass isSubscription. The test taps the search action, types the
 * query one character at a time, and waits for the section titled with the SVOD tab name to list
 * exactly those cards in that order, with no other section. It then taps the section's view-all
 * button and checks the new screen's toolbar title and grid. Sections are found through their
 * section_title views, whose grandparent is taken as the section root; the tall screen qualifier
 * lets more of it be laid out at once.
 */
package app.norvator.tv.norvator.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Search from the homepage's toolbar: typing a director's name shows the subscription videos
 * section with the data file's films of that director (this flavour offers subscription VOD, not
 * rentals), and its "View" opens them all.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2400dp")
public class SearchActivityTest {

    /**
     * Used both to filter the data file's directors and as the typed text, so the two must stay
     * equal.
     */
    private static final String QUERY = "Lena Vos";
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
    public void typingADirectorShowsTheirSubscriptionFilms() throws Exception {
        JsonObject data = AppSession.data();
        List<String> expected = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            // ownerFlags fails the test when a movie names an owner absent from the owners array.
            if (m.get("director").getAsString().equals(QUERY) && isSubscription(ownerFlags(data, m.get("owner").getAsString()))) expected.add(m.get("title").getAsString());
        }

        AndroidHost host = AndroidHost.loggedIn();
        host.top().findViewById(R.id.action_search).performClick();
        Activity search = host.waitFor(SearchActivity.class);
        // The cast mini controller sits in the screen's footer.
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.flFooter)).getChildCount());
        EditText field = search.findViewById(R.id.search_query_edit_text);
        // Appending one character at a time changes the text once per character, as typing does.
        for (char c : QUERY.toCharArray()) field.append(String.valueOf(c));

        String svod = search.getString(R.string.tab_svod_name);
        // Waits for at least the expected count; the equality check after it also rejects extra
        // cards and a different order.
        host.runUntil(() -> cards(search, svod).size() >= expected.size());
        assertEquals(expected, cards(search, svod));
        // Counts every section_title in the window, so any other result section fails here.
        assertEquals(1, titles(search).size());

        // "View" of the section opens all its results.
        View section = section(search, svod);
        section.findViewById(R.id.section_view_all_button).performClick();
        Activity all = host.waitFor(SearchViewAllActivity.class);
        host.runUntil(() -> cardTitles(all.findViewById(R.id.recycler_view)).size() >= expected.size());
        // The view-all screen's title is the section name and the query joined by ": ".
        assertEquals(svod + ": " + QUERY, ((Toolbar) all.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(expected, cardTitles(all.findViewById(R.id.recycler_view)));
    }

    /** A subscription owner's flags have none of the catch-up (2), adult (4), sport (8) or rental
     *  (256) bits. */
    private static boolean isSubscription(int flags) {
        // The mask is 2|4|8|256 = 270: flags 1 give 1 & 270 = 0 and count as subscription, flags
        // 258 give 258 & 270 = 258 and do not.
        return (flags & (2 | 4 | 8 | 256)) == 0;
    }

    private static int ownerFlags(JsonObject data, String owner) {
        // Returns the flags of the first owner with a matching id.
        for (JsonElement o : data.getAsJsonArray("owners")) if (o.getAsJsonObject().get("id").getAsString().equals(owner)) return o.getAsJsonObject().get("flags").getAsInt();
        throw new AssertionError("no owner " + owner);
    }

    private static List<String> titles(Activity activity) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView v : views) if (v.getId() == R.id.section_title) out.add(v.getText().toString());
        return out;
    }

    private static View section(Activity activity, String title) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        // Returns the grandparent of the first matching title view, and null when no section has
        // that title.
        for (TextView v : views) if (v.getId() == R.id.section_title && title.contentEquals(v.getText())) return (View) v.getParent().getParent();
        return null;
    }

    private static List<String> cards(Activity activity, String title) {
        View section = section(activity, title);
        // An empty list while the section is absent lets runUntil keep polling before results
        // arrive.
        return section == null ? new ArrayList<>() : cardTitles(section.findViewById(R.id.section_grid_data));
    }

    /** The first text of each card of the grid. */
    private static List<String> cardTitles(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        // A section or screen without a grid yields no cards instead of failing.
        if (grid == null) return out;
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<TextView> card = new ArrayList<>();
            AndroidHost.collect(grid.getChildAt(i), TextView.class, card);
            for (TextView c : card) {
                // Empty texts are skipped, so a card counts by its first non-empty text in
                // collection order.
                if (c.getText().length() > 0) {
                    out.add(c.getText().toString());
                    break;
                }
            }
        }
        return out;
    }
}
