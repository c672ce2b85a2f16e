package app.norvator.tv.norvator.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.common.ui.tv.ProgramView;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.tv.EpgScreens;
import app.norvator.tv.norvator.tvguide.epgSlider.EpgSliderActivity;
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.operator.OperatorServer;
import tv.norvator.norvator_components.CounterFab;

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

    /** A page per channel: the first channel's lists its next program at its start time, and the
     *  next page is the second channel's; a tap on a program's title opens the player on it. */
    @Test
    public void guideShowsTheFirstChannelsProgramsAtTheirTimes() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity guide = EpgScreens.openFromDrawer(host, R.string.tab_tv_guide_name, TvGuideTabsActivity.class);
        List<JsonObject> channels = EpgScreens.visibleChannels();
        JsonObject first = channels.get(0);
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(nextStartOf(first, now)));
        String title = EpgScreens.programAt(first, nextStartOf(first, now), serverStart);

        host.runUntil(() -> listed(guide, time, title));
        List<String> page = EpgScreens.pageTexts(guide, 0);
        assertTrue("the next program " + time + " " + title + " in " + page, listed(guide, time, title));
        // The pages follow the channels: the first two (the shown one and the next) name theirs.
        assertTrue(page.contains(first.get("title").getAsString()));
        String second = channels.get(1).get("title").getAsString();
        host.runUntil(() -> EpgScreens.pageTexts(guide, 1).contains(second));
        assertTrue(EpgScreens.pageTexts(guide, 1).contains(second));

        // A finger on the program's title opens the player on that program. (Showcase's first-use
        // bubble under the player lays itself out on every pre-draw: frames wait for the host's clock.)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AndroidHost.tap(titleView(guide, title));
        Activity player = host.waitFor(PlayerDetailsActivity.class);
        host.assertShows(player, java.util.Collections.singleton(title));
    }

    /** On a phone held upright the program on air has its own row, above its progress bar; a finger
     *  on the row's title opens the player on that program. */
    @Test
    public void onAirRowShowsItsProgramAndATapPlaysIt() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity guide = EpgScreens.openFromDrawer(host, R.string.tab_tv_guide_name, TvGuideTabsActivity.class);
        String title = EpgScreens.programAt(EpgScreens.visibleChannels().get(0), System.currentTimeMillis(), serverStart);
        host.runUntil(() -> onAirRow(guide) != null && AndroidHost.shown(onAirRow(guide), title) != null);
        assertTrue("no on-air row titled " + title + " in " + EpgScreens.pageTexts(guide, 0),
                onAirRow(guide) != null && AndroidHost.shown(onAirRow(guide), title) != null);

        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AndroidHost.tap(AndroidHost.shown(onAirRow(guide), title));
        Activity player = host.waitFor(PlayerDetailsActivity.class);
        host.assertShows(player, java.util.Collections.singleton(title));
    }

    /** The first page's row that holds the on-air program's progress bar. */
    private static View onAirRow(Activity guide) {
        View page = EpgScreens.page(guide, 0);
        List<ProgramView> bars = new ArrayList<>();
        if (page != null) AndroidHost.collect(page, ProgramView.class, bars);
        return bars.isEmpty() ? null : (View) bars.get(0).getParent();
    }

    /** The filter button opens the sheet; the user picks tomorrow and taps the button again: the
     *  sheet closes and the first channel's page, scrolled to its start, lists tomorrow's programs
     *  at their times. */
    @Test
    public void filterPicksTomorrowAndClosesTheSheet() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity guide = EpgScreens.openFromDrawer(host, R.string.tab_tv_guide_name, TvGuideTabsActivity.class);
        List<CounterFab> buttons = new ArrayList<>();
        AndroidHost.collect(guide.getWindow().getDecorView(), CounterFab.class, buttons);
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(guide.findViewById(R.id.bottomSheet));
        AndroidHost.tap(buttons.get(0));
        host.runUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);

        String tomorrow = guide.getString(R.string.tomorrow);
        host.runUntil(() -> AndroidHost.shown(guide.findViewById(R.id.datesList), tomorrow) != null);
        AndroidHost.tap(AndroidHost.shown(guide.findViewById(R.id.datesList), tomorrow));
        AndroidHost.tap(buttons.get(0));
        host.runUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());

        JsonObject first = EpgScreens.visibleChannels().get(0);
        long start = nextStartOf(first, LocalDate.now().plusDays(1).toDateTime(new LocalTime(2, 0)).getMillis());
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(start));
        String title = EpgScreens.programAt(first, start, serverStart);
        List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
        AndroidHost.collect(EpgScreens.page(guide, 0), android.support.v7.widget.RecyclerView.class, lists);
        lists.get(0).scrollToPosition(0);
        host.runUntil(() -> listed(guide, time, title));
        assertTrue("tomorrow's " + time + " " + title + " in " + EpgScreens.pageTexts(guide, 0), listed(guide, time, title));
    }

    /** The user opens the filter sheet and drags it down (it ends collapsed, its peek height
     *  being 0): the sheet closes and the dark scrim over the guide goes with it. */
    @Test
    public void draggingTheFilterSheetDownClosesItAndItsScrim() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity guide = EpgScreens.openFromDrawer(host, R.string.tab_tv_guide_name, TvGuideTabsActivity.class);
        List<CounterFab> buttons = new ArrayList<>();
        AndroidHost.collect(guide.getWindow().getDecorView(), CounterFab.class, buttons);
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(guide.findViewById(R.id.bottomSheet));
        // FilterView adds its scrim last to the screen's content layout.
        ViewGroup content = ((BaseToolbarActivity) guide).getContentLayout();
        View scrim = content.getChildAt(content.getChildCount() - 1);
        AndroidHost.tap(buttons.get(0));
        host.runUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED && scrim.getVisibility() == View.VISIBLE);
        assertEquals("the scrim over the open sheet", View.VISIBLE, scrim.getVisibility());

        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        host.runUntil(() -> scrim.getVisibility() != View.VISIBLE, 10);
        assertEquals("the scrim after the drag", View.GONE, scrim.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
    }

    /** Whether the first page lists the program's start time followed by its title. */
    private static boolean listed(Activity guide, String time, String title) {
        List<String> page = EpgScreens.pageTexts(guide, 0);
        for (int i = 0; i + 1 < page.size(); i++) if (page.get(i).equals(time) && page.get(i + 1).equals(title)) return true;
        return false;
    }

    private static TextView titleView(Activity guide, String title) {
        TextView view = AndroidHost.shown(EpgScreens.page(guide, 0), title);
        assertTrue("no row titled " + title, view != null);
        return view;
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
            List<String> now = new ArrayList<>();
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
        TextView view = holder == null ? null : holder.itemView.findViewById(id);
        return view == null || !view.isShown() ? "" : view.getText().toString();
    }
}
