/*
 * Checks that a channel added on the server reaches live TV through the periodic data-change
 * check. The test opens live TV from the drawer and waits for the adapter to hold the banner row
 * plus each visible, available channel. It then adds to the server a copy of the first channel
 * with a new id, title, number and station id. Finally it advances the main looper by five minutes
 * so the scheduled check runs, and expects one more item.
 */
package app.norvator.tv.norvator.service_data_change;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.tv.EpgScreens;
import app.norvator.tv.norvator.tv.LiveTvActivity;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The data-change check that ExApplication starts while a screen is in front: a channel added on
 * the server changes its data generation, and at the next check (every five minutes) live TV
 * reloads and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DataChangeServiceTest {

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
    public void channelAddedOnTheServerShowsOnLiveTvAtTheNextCheck() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity live = EpgScreens.openFromDrawer(host, R.string.tab_tv_name, LiveTvActivity.class);
        RecyclerView list = live.findViewById(R.id.recycler_view);
        List<JsonObject> channels = new ArrayList<>();
        for (JsonObject c : EpgScreens.visibleChannels()) if (EpgScreens.available(c)) channels.add(c);
        // The cards follow the banner row.
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == channels.size() + 1);
        assertEquals(channels.size() + 1, list.getAdapter().getItemCount());

        // deepCopy keeps the edits below off the JsonObject held in channels.
        JsonObject added = channels.get(0).deepCopy();
        added.addProperty("id", "added");
        added.addProperty("title", "Added channel");
        added.addProperty("number", 999);
        added.addProperty("stationId", 999);
        server.addChannel(added);
        // Runs the main looper's tasks due within the next five minutes, which lets the periodic
        // check fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Banner, the original channels and the added one, e.g. 12 channels give 14 items, with a
        // wait limit of 20.
        host.runUntil(() -> list.getAdapter().getItemCount() == channels.size() + 2, 20);
        assertEquals(channels.size() + 2, list.getAdapter().getItemCount());
    }
}
