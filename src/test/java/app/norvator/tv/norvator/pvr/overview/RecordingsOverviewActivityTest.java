/*
 * Checks that nPVR recordings made through the app's own recording API appear on the recordings
 * screen. A stub operator server is started once for the class, the session is logged in, and two
 * past programs of the data file's first recordable channel are recorded. The test then opens
 * RecordingsOverviewActivity the way the drawer does and waits until every recorded title is among
 * the screen's texts. recordableChannel and record are public static so the storage test reuses
 * them, and record needs a logged-in session and a running server.
 */
package app.norvator.tv.norvator.pvr.overview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.operator.OperatorServer;

/**
 * The recordings screen as the drawer opens it: the account's nPVR recordings (two past programs
 * of the data file's first recordable channel, recorded as the guide's record action does) are
 * listed by title.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecordingsOverviewActivityTest {

    /**
     * Shared by every test of the class: started before the first test and stopped after the last.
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
    public void listsTheRecordedPrograms() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject channel = recordableChannel();
        List<String> recorded = record(ExApplication.getDataManager(), channel.get("title").getAsString());
        List<String> scheduled = new ArrayList<>();
        for (JsonElement p : channel.getAsJsonArray("schedule")) scheduled.add(p.getAsJsonObject().get("title").getAsString());
        // Ties the app's guide to the data file, so titles returned by record can be matched
        // against the data file's schedule entries.
        assertTrue(recorded + " not of " + scheduled, scheduled.containsAll(recorded));

        // As DrawerController opens the "pvr_page" entry.
        Intent intent = new Intent(host.top(), RecordingsOverviewActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Activity screen = host.startFromTop(intent);
        // The list loads asynchronously, so the host is driven until the titles appear; the
        // assertion after it reports what was shown if they never did.
        host.runUntil(() -> texts(screen).containsAll(recorded));
        List<String> shown = texts(screen);
        assertTrue(shown + " lacks " + recorded, shown.containsAll(recorded));
    }

    /** The data file's first channel that the account may record on (nPVR). */
    public static JsonObject recordableChannel() throws Exception {
        for (JsonElement c : AppSession.data().getAsJsonArray("channels")) {
            JsonObject o = c.getAsJsonObject();
            // Hidden channels are skipped whatever their npvr value, and each channel visited
            // before the match must carry an npvr field for getAsBoolean to read.
            if (o.get("npvr").getAsBoolean() && !o.has("hidden")) return o;
        }
        // A data file without a recordable channel fails the test instead of returning null.
        throw new AssertionError("no recordable channel");
    }

    /** Records the two programs of no series that ended last on the channel, as RecordingController2 does
     *  (RecordingApi.recordProgram with the channel's langStationId); their titles. */
    public static List<String> record(ServiceComponent services, String channelTitle) {
        Channel channel = null;
        // Scans every channel, so with duplicate titles the last match wins.
        for (Channel c : AppSession.await(services.getProgramApi().getAllChannels())) if (c.getTitle().equals(channelTitle)) channel = c;
        assertTrue(channelTitle, channel != null);
        long now = System.currentTimeMillis();
        // Asks for the last 24 hours of one channel's guide, so the single result is at index 0.
        Channel guide = AppSession.await(services.getProgramApi().getChannelsByTime(Collections.singletonList(channel),
                now - TimeUnit.HOURS.toMillis(24), now)).get(0);
        List<Program> past = new ArrayList<>();
        // Programs of no series: recording an episode records its whole series.
        for (Program p : guide.getPrograms()) if (p.getEndTime() < now && p.getSeriesId() == 0) past.add(p);
        List<String> all = new ArrayList<>();
        // Only used for the failure message: title, series id and minutes until the end, truncated
        // toward zero, e.g. a program that ended 90.5 minutes ago shows -90.
        for (Program p : guide.getPrograms()) all.add(p.getTitle() + "/" + p.getSeriesId() + "/" + (p.getEndTime() - now) / 60000);
        assertTrue("past programs of " + channelTitle + ": " + all, past.size() >= 2);
        List<String> titles = new ArrayList<>();
        // Takes the last two entries of past, in the order getPrograms returns them; the size
        // check above guarantees both exist.
        for (Program p : past.subList(past.size() - 2, past.size())) {
            // Each recording is awaited before the next, so both exist on the server before the
            // titles are returned.
            AppSession.await(services.getRecordingApi().recordProgram(p, guide.getLangStationId()));
            titles.add(p.getTitle());
        }
        return titles;
    }

    /**
     * Collects text from the whole window, so toolbar and footer labels count as well as list
     * rows.
     */
    private static List<String> texts(Activity screen) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }
}
