package app.norvator.tv.norvator.tv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/** Live TV opened from the homepage's drawer row: filtered to the channels the account may watch
 *  (its default filter), a card per channel in the channels' order, each with the program now. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveTvTest {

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
    public void drawerRowShowsEveryChannelWithItsProgramNow() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        long opened = System.currentTimeMillis();
        Activity live = EpgScreens.openFromDrawer(host, R.string.tab_tv_name, LiveTvActivity.class);
        RecyclerView list = live.findViewById(R.id.recycler_view);

        // The cards follow the banner row; the user scrolls to each.
        List<String> shown = new ArrayList<>();
        List<JsonObject> channels = new ArrayList<>();
        for (JsonObject c : EpgScreens.visibleChannels()) if (EpgScreens.available(c)) channels.add(c);
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == channels.size() + 1);
        assertEquals(channels.size() + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < channels.size(); i++) {
            int position = i + 1;
            list.scrollToPosition(position);
            host.runUntil(() -> title(list, position).length() > 0);
            shown.add(title(list, position));
        }
        List<String> expected = new ArrayList<>();
        List<String> later = new ArrayList<>();
        for (JsonObject c : channels) {
            expected.add(EpgScreens.programAt(c, opened, serverStart));
            later.add(EpgScreens.programAt(c, System.currentTimeMillis(), serverStart));
        }
        // A program may end while the test runs: either moment's programs are right.
        if (!shown.equals(later)) assertEquals(expected, shown);
    }

    /** The first text of the card at the position, as the user reads it: the program's title. */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) return "";
        List<String> texts = EpgScreens.shownTexts(holder.itemView);
        for (String text : texts) if (!text.isEmpty()) return text;
        return "";
    }
}
