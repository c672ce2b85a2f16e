package app.norvator.tv.norvator.tvguide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.tv.EpgScreens;
import app.norvator.tv.norvator.tvguide.epgSlider.EpgSliderActivity;
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.operator.OperatorServer;

/** The TV guide opened from the homepage's drawer row, against the server's schedule. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TvGuideTest {

    private static OperatorServer server;
    private static long serverStart;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
        serverStart = System.currentTimeMillis();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A page per channel: the first channel's lists its next program at its start time (the one on
     *  air shows as a progress bar on a phone), and the next page is the second channel's. */
    @Test
    public void guideShowsTheFirstChannelsProgramsAtTheirTimes() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity guide = EpgScreens.openFromDrawer(host, R.string.tab_tv_guide_name, TvGuideTabsActivity.class);
        List<JsonObject> channels = EpgScreens.visibleChannels();
        JsonObject first = channels.get(0);
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(nextStartOf(first, now)));
        String title = EpgScreens.programAt(first, nextStartOf(first, now), serverStart);

        host.runUntil(() -> EpgScreens.pageTexts(guide, 0).contains(title));
        List<String> page = EpgScreens.pageTexts(guide, 0);
        boolean listed = false;
        for (int i = 0; i + 1 < page.size(); i++) listed |= page.get(i).equals(time) && page.get(i + 1).equals(title);
        assertTrue("the next program " + time + " " + title + " in " + page, listed);
        // The pages follow the channels: the first two (the shown one and the next) name theirs.
        assertTrue(page.contains(first.get("title").getAsString()));
        String second = channels.get(1).get("title").getAsString();
        host.runUntil(() -> EpgScreens.pageTexts(guide, 1).contains(second));
        assertTrue(EpgScreens.pageTexts(guide, 1).contains(second));
    }

    private static long nextStartOf(JsonObject channel, long now) {
        long start = EpgScreens.programStart(channel, now, serverStart);
        long t = now;
        while (EpgScreens.programStart(channel, t, serverStart) == start) t += 60_000;
        return EpgScreens.programStart(channel, t, serverStart);
    }

    /** The EPG slider (the deep link's intent): a row per channel, in the channels' order, each
     *  with the channel's number and its program now. */
    @Test
    public void sliderShowsEveryChannelWithItsProgramNow() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        long opened = System.currentTimeMillis();
        Activity slider = host.startFromTop(new android.content.Intent(host.top(), EpgSliderActivity.class));
        android.support.v7.widget.RecyclerView list = slider.findViewById(R.id.recycler_view);
        List<JsonObject> channels = EpgScreens.visibleChannels();
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == channels.size());
        assertTrue(list.getAdapter().getItemCount() == channels.size());
        // A device's drawing tells the tree's scroll listeners of the lists' first layout, which puts
        // the time line at now; the sandbox draws nothing, so the test tells them as a frame would.
        android.view.ViewTreeObserver observer = slider.getWindow().getDecorView().getViewTreeObserver();
        for (int i = 0; i < channels.size(); i++) {
            int position = i;
            JsonObject channel = channels.get(i);
            list.scrollToPosition(position);
            host.runUntil(() -> {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(observer, "dispatchOnScrollChanged");
                return programShown(list, position, channel);
            });
            assertTrue(channel.get("number").getAsString().equals(text(list, position, R.id.channel_number)));
            // The program at the time line's time: now, as far as the line's scroll position (the
            // left edge of a centred slot) resolves it, so up to half an hour back.
            String title = text(list, position, R.id.program_title);
            List<String> now = new java.util.ArrayList<>();
            for (long t = opened - 30 * 60_000; t < System.currentTimeMillis() + 120_000; t += 30_000) now.add(EpgScreens.programAt(channel, t, serverStart));
            assertTrue(title + " on " + channel.get("title").getAsString() + " is not on now: " + now + ", the time line shows "
                    + EpgScreens.shownTexts(slider.findViewById(R.id.timeline)), now.contains(title));
        }
    }

    private static boolean programShown(android.support.v7.widget.RecyclerView list, int position, JsonObject channel) {
        String title = text(list, position, R.id.program_title);
        for (com.google.gson.JsonElement p : channel.getAsJsonArray("schedule")) {
            if (p.getAsJsonObject().get("title").getAsString().equals(title)) return true;
        }
        return false;
    }

    private static String text(android.support.v7.widget.RecyclerView list, int position, int id) {
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        android.widget.TextView view = holder == null ? null : holder.itemView.findViewById(id);
        return view == null || !view.isShown() ? "" : view.getText().toString();
    }
}
