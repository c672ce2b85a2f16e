package app.norvator.tv.norvator.catchups;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Spinner;

import app.norvator.tv.norvator.tabs.TabAdapter;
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

import stubs.operator.OperatorServer;

/** The catch-up page with the intent the drawer's "catchup_page" row builds (DrawerController.openTab):
 *  a tab per catch-up channel; the user taps the channel's tab, picks the day before in the date bar and
 *  sees the channel's catch-up item of that day, as the server's data file has it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CatchupsActivityTest {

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
    public void channelTabShowsItsCatchupItems() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject item = null;
        for (JsonElement e : AppSession.data().getAsJsonArray("movies")) {
            if (e.getAsJsonObject().has("channel")) item = e.getAsJsonObject();
        }
        String channel = null;
        for (JsonElement c : AppSession.data().getAsJsonArray("channels")) {
            JsonObject ch = c.getAsJsonObject();
            if (ch.get("id").getAsString().equals(item.get("channel").getAsString())) channel = ch.get("title").getAsString();
        }
        String title = item.get("title").getAsString();

        Intent intent = new Intent(host.top(), CatchupsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Activity page = host.startFromTop(intent);

        // The tab strip shows the channel (by its logo); the user scrolls the strip to it and taps it.
        String name = channel;
        host.runUntil(() -> tab(page, name) != null);
        RecyclerView.ViewHolder tab = tab(page, name);
        assertTrue("no tab for " + name, tab != null);
        tab.itemView.performClick();

        // The item aired the day before: the user picks that day in the date bar (days with items).
        host.runUntil(() -> dateBar(page) != null && dateBar(page).getCount() > 1);
        Spinner dates = dateBar(page);
        assertTrue("no date bar", dates != null && dates.getCount() > 1);
        // The user touches the bar and picks the entry (the app takes only touched selections).
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int yesterday = -1;
        for (int i = 0; i < dates.getCount(); i++) if (dates.getItemAtPosition(i).equals(org.joda.time.LocalDate.now().minusDays(1))) yesterday = i;
        assertTrue("no entry for yesterday", yesterday >= 0);
        dates.setSelection(yesterday);
        // The user scrolls the day's list down until the item shows.
        host.runUntil(() -> AndroidHost.shownTexts(page).contains(title) || scrollLists(page));
        assertTrue("expected " + title + ", shown: " + AndroidHost.shownTexts(page), AndroidHost.shownTexts(page).contains(title));
    }

    private static RecyclerView.ViewHolder tab(Activity activity, String title) {
        List<RecyclerView> lists = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            if (!(list.getAdapter() instanceof TabAdapter)) continue;
            TabAdapter adapter = (TabAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!title.equals(adapter.getTitle(i))) continue;
                if (list.findViewHolderForAdapterPosition(i) == null) list.scrollToPosition(i);
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /** Scrolls every shown program list one screen down, as a swipe does; false as a condition. */
    private static boolean scrollLists(Activity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            if (!(list.getAdapter() instanceof TabAdapter)) list.scrollBy(0, Math.max(list.getHeight() / 2, 100));
        }
        return false;
    }

    private static Spinner dateBar(Activity activity) {
        List<Spinner> spinners = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), Spinner.class, spinners);
        return spinners.isEmpty() ? null : spinners.get(0);
    }

}
