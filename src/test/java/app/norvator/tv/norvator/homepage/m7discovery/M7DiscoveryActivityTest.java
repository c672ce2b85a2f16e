package app.norvator.tv.norvator.homepage.m7discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * The homepage as the app lands on it after login: the sections the server's discovery answer
 * lists (those with content in the data file), in its order, with their content.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A tall screen, so every section of the list is laid out at once.
@Config(qualifiers = "w360dp-h2400dp")
public class M7DiscoveryActivityTest {

    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static OperatorServer server;
    static long serverStart;

    @BeforeClass
    public static void startServer() throws Exception {
        serverStart = System.currentTimeMillis();
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheDiscoverySectionsWithTheirContent() throws Exception {
        JsonObject data = AppSession.data();
        long loadTime = System.currentTimeMillis();
        AndroidHost host = AndroidHost.loggedIn();
        Activity home = host.top();

        // The data file has no stop markers, rentals or recordings: those sections stay hidden.
        List<String> expected = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("discovery")) {
            String type = e.getAsJsonObject().get("type").getAsString();
            if (!type.equals("Markers") && !type.equals("Rentals") && !type.equals("NPVR")) expected.add(e.getAsJsonObject().get("title").getAsString());
        }
        JsonObject feedSection = section(data, "Feed");
        String feedTitle = feedSection.get("title").getAsString();
        String favouritesTitle = section(data, "ChanFaves").get("title").getAsString();
        List<String> feedTitles = new ArrayList<>();
        for (JsonElement f : data.getAsJsonArray("feeds")) {
            if (!f.getAsJsonObject().get("id").getAsString().equals(feedSection.get("name").getAsString())) continue;
            for (JsonElement id : f.getAsJsonObject().getAsJsonArray("items")) feedTitles.add(vodTitle(data, id.getAsString()));
        }
        host.runUntil(() -> texts(home, R.id.section_title).equals(expected) && sectionTexts(home, feedTitle).size() >= feedTitles.size()
                && sectionTexts(home, favouritesTitle).size() > 0);
        assertEquals(expected, texts(home, R.id.section_title));

        // The favourite channel's card shows the program on air (now, or when the page loaded, if
        // one program ended in between).
        JsonObject favourite = channel(data, data.getAsJsonObject("favourites").keySet().iterator().next());
        String shownNow = sectionTexts(home, favouritesTitle).get(0);
        assertTrue(shownNow, shownNow.equals(onAir(favourite, loadTime)) || shownNow.equals(onAir(favourite, System.currentTimeMillis())));

        // The feed section shows the feed's items, in the feed's order.
        assertEquals(feedTitles, sectionTexts(home, feedTitle));
    }

    /** The title of the program that the server's schedule has on air at the time on the channel: the
     *  schedule cycles from eight days before the last full hour of the server's start. */
    static String onAir(JsonObject channel, long now) {
        long time = serverStart - serverStart % HOUR - 8 * DAY;
        int i = 0;
        while (true) {
            JsonObject p = channel.getAsJsonArray("schedule").get(i++ % channel.getAsJsonArray("schedule").size()).getAsJsonObject();
            time += p.get("minutes").getAsLong() * MINUTE;
            if (time > now) return p.get("title").getAsString();
        }
    }

    static JsonObject section(JsonObject data, String type) {
        for (JsonElement e : data.getAsJsonArray("discovery")) if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
        throw new AssertionError("no section " + type);
    }

    static JsonObject channel(JsonObject data, String id) {
        for (JsonElement c : data.getAsJsonArray("channels")) if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        throw new AssertionError("no channel " + id);
    }

    static String vodTitle(JsonObject data, String id) {
        for (String kind : new String[]{"movies", "series"}) {
            for (JsonElement m : data.getAsJsonArray(kind)) if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("title").getAsString();
        }
        throw new AssertionError("no VOD " + id);
    }

    /** The shown texts of the views with the id, in layout order. */
    static List<String> texts(Activity activity, int id) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView v : views) if (v.getId() == id) out.add(v.getText().toString());
        return out;
    }

    /** The card titles shown in the section with the title: the first text of each card. */
    static List<String> sectionTexts(Activity activity, String title) {
        List<String> out = new ArrayList<>();
        List<TextView> titles = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, titles);
        for (TextView t : titles) {
            if (t.getId() != R.id.section_title || !title.contentEquals(t.getText())) continue;
            ViewGroup section = (ViewGroup) t.getParent().getParent();
            ViewGroup grid = section.findViewById(R.id.section_grid_data);
            for (int i = 0; i < grid.getChildCount(); i++) {
                List<TextView> card = new ArrayList<>();
                AndroidHost.collect(grid.getChildAt(i), TextView.class, card);
                for (TextView c : card) {
                    if (c.getText().length() > 0 && !c.getText().toString().equals("New") && !c.getText().toString().equals("Promo")) {
                        out.add(c.getText().toString());
                        break;
                    }
                }
            }
        }
        return out;
    }
}
