/*
 * Starts from the logged-in homepage in Robolectric: the published feed names are picked from
 * AppSession.data(), the test waits for them in the drawer's ListView, opens the drawer through
 * the toolbar and draws frames until it reports open, then checks the rows' texts and taps a feed
 * row to reach FeedActivity. The rows and texts helpers flatten the list's laid-out children into
 * strings, used both for the waits and for the assertions.
 */
package app.norvator.tv.norvator.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.vod.FeedActivity;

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
 * The navigation drawer of the homepage, opened with the toolbar's menu button: the account's
 * name in its header, the server's published feeds under "On demand"; a feed's row opens that
 * feed's page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A tall screen, so every row of the drawer is laid out at once.
@Config(qualifiers = "w360dp-h2400dp")
public class DrawerActivityTest {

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
    public void showsTheAccountAndTheFeedsAndAFeedRowOpensItsPage() throws Exception {
        JsonObject data = AppSession.data();
        // Kept in data order, as the rows after On demand are compared with it as an exact
        // sublist.
        List<String> feeds = new ArrayList<>();
        // Feed flag bit 1 marks a published feed.
        for (JsonElement f : data.getAsJsonArray("feeds")) if ((f.getAsJsonObject().get("flag").getAsInt() & 1) != 0) feeds.add(f.getAsJsonObject().get("name").getAsString());

        AndroidHost host = AndroidHost.loggedIn();
        Activity home = host.top();
        ListView menu = home.findViewById(R.id.left_drawer_navigation);
        // Waits for the rows before the drawer is opened, as they fill in only after the homepage
        // is up.
        host.runUntil(() -> rows(menu).containsAll(feeds));

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar instead of looking the menu button up by
        // id.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        // The drawer slides in as frames are drawn: Android's part, played here.
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Each pass draws the whole window into this canvas, sized to the configured screen, so
        // DrawerLayout's slide advances frame by frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 2400, Bitmap.Config.ARGB_8888));
        host.runUntil(() -> {
            home.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(Gravity.START);
        });
        // isShown also needs every ancestor of the list to be visible, so the menu is on screen
        // and not just attached.
        assertTrue("drawer open", drawer.isDrawerOpen(Gravity.START) && menu.isShown());

        List<String> rows = rows(menu);
        assertTrue(rows.toString(), rows.contains(data.getAsJsonObject("account").get("name").getAsString()));
        int onDemand = rows.indexOf(home.getString(R.string.tab_on_demand_name));
        assertTrue(rows.toString(), onDemand >= 0);
        // For example, with On demand at index 4 and three published feeds, rows 5 to 7 must be
        // exactly those feeds in data order; an extra, missing or reordered row fails.
        assertEquals(feeds, rows.subList(onDemand + 1, onDemand + 1 + feeds.size()));

        // Tapping the last feed's row opens its page.
        String feed = feeds.get(feeds.size() - 1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(feed)) {
                // performItemClick takes the adapter position, so the child index is offset by the
                // first visible position: child 2 with position 3 first visible is position 5.
                menu.performItemClick(menu.getChildAt(i), menu.getFirstVisiblePosition() + i, menu.getItemIdAtPosition(menu.getFirstVisiblePosition() + i));
                break;
            }
        }
        Activity page = host.waitFor(FeedActivity.class);
        assertEquals(feed, ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** The shown texts of the menu, row by row. */
    private static List<String> rows(ListView menu) {
        // The rows' texts in order; a text found in two rows appears twice.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) out.addAll(texts(menu.getChildAt(i)));
        return out;
    }

    private static List<String> texts(View row) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view adds nothing, and neither do any of its children.
        if (row.getVisibility() != View.VISIBLE) return out;
        if (row instanceof TextView && ((TextView) row).getText().length() > 0) out.add(((TextView) row).getText().toString());
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) row;
            // Within one row a repeated text is kept only once.
            for (int i = 0; i < group.getChildCount(); i++) for (String t : texts(group.getChildAt(i))) if (!out.contains(t)) out.add(t);
        }
        return out;
    }
}
