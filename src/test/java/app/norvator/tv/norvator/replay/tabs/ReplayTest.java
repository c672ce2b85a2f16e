package app.norvator.tv.norvator.replay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.View;

import app.norvator.tv.norvator.databinding.ChannelTabsHeaderBinding;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.tv.EpgScreens;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/** Replay opened from the drawer's row: a tab per replay channel the account may watch, the first
 *  one's page listing its ended programs, the latest first. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReplayTest {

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

    @Test
    public void drawerRowShowsTheReplayChannelsWithTheLatestEndedProgramFirst() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity replay = EpgScreens.openFromDrawer(host, R.string.tab_replay_name, ReplayTabsActivity.class);
        List<String> names = new ArrayList<>();
        JsonObject first = null;
        for (JsonObject c : EpgScreens.visibleChannels()) {
            if (c.get("replay").getAsBoolean() && EpgScreens.available(c)) {
                names.add(c.get("title").getAsString());
                if (first == null) first = c;
            }
        }
        // A program is replayable once it ended, plus the recordings' end overlap.
        long overlap = AppSession.data().getAsJsonObject("recordingSettings").get("endOverlapMinutes").getAsLong() * 60_000;
        JsonObject channel = first;
        long airing = EpgScreens.programStart(channel, System.currentTimeMillis() - overlap, serverStart);
        String latest = EpgScreens.programAt(channel, airing - 1, serverStart);

        host.runUntil(() -> EpgScreens.pageTexts(replay, 0).contains(latest));
        List<String> page = EpgScreens.pageTexts(replay, 0);
        List<String> titles = new ArrayList<>(page);
        titles.removeIf(String::isEmpty);
        assertTrue("the latest ended program " + latest + " first in " + page, !titles.isEmpty() && titles.get(0).equals(latest));
        // The pages follow the replay channels: the first two (the shown one and the next) name theirs.
        assertTrue(page.contains(names.get(0)));
        host.runUntil(() -> EpgScreens.pageTexts(replay, 1).contains(names.get(1)));
        assertTrue(EpgScreens.pageTexts(replay, 1).contains(names.get(1)));
    }

    /** The user taps the star of the first replay channel's tab, then Undo in the snackbar: the
     *  star shows its first state again. */
    @Test
    public void undoInTheSnackbarPutsTheFavouriteStarBack() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity replay = EpgScreens.openFromDrawer(host, R.string.tab_replay_name, ReplayTabsActivity.class);
        String name = null;
        for (JsonObject c : EpgScreens.visibleChannels()) {
            if (name == null && c.get("replay").getAsBoolean() && EpgScreens.available(c)) name = c.get("title").getAsString();
        }
        String title = name;
        host.runUntil(() -> EpgScreens.pageTexts(replay, 0).contains(title));
        View header = AndroidHost.shown(EpgScreens.page(replay, 0), title);
        View star = DataBindingUtil.<ChannelTabsHeaderBinding>findBinding(header).favIcon;
        boolean first = star.isSelected();

        // The snackbar's time runs with the host's clock: frames wait for it, as on a device.
        ShadowChoreographer.setPaused(true);
        star.performClick();
        String undo = replay.getString(R.string.snackbar_action_undo);
        host.runUntil(() -> star.isSelected() != first && AndroidHost.shown(replay, undo) != null);
        assertNotEquals("the star did not toggle", first, star.isSelected());
        assertNotNull("no Undo in " + AndroidHost.shownTexts(replay), AndroidHost.shown(replay, undo));
        AndroidHost.shown(replay, undo).performClick();
        host.runUntil(() -> star.isSelected() == first, 10);
        assertEquals("the star after Undo", first, star.isSelected());
    }
}
