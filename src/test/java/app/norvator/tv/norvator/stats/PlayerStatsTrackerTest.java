/*
 * Plays a channel from the logged-in homepage and reads back what the app posted to the server's
 * statistics endpoint. The events helper flattens every received body into one ordered list of
 * event objects, and states maps that list to each event's state. Both reparse everything received
 * so far on each call, which lets them serve as runUntil conditions. The test expects exactly one
 * play while the player runs, then play and end with equal sessionid after the back press.
 */
package app.norvator.tv.norvator.stats;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * Player statistics (PlayerStatsTracker → StatisticsManager): playing a channel sends "play" to
 * statisticsplayer.aspx, and leaving the player sends "end" of the same session.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayerStatsTrackerTest {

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
    public void playingAChannelSendsPlayAndLeavingItSendsEnd() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject data = PlayerDetailsActivityTest.channelOnMobileData();
        Channel channel = PlayerDetailsActivityTest.appChannel(data.get("id").getAsString());
        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));
        // A batch goes five seconds after its first event.
        host.runUntil(() -> states().contains("play"), 20);
        // Equality with a one-element list also shows that no second play event was sent while the
        // player ran.
        assertEquals(List.of("play"), states());

        // The host's next step tears down the finishing player; the wait below lasts up to 20 s
        // for a second event.
        player.onBackPressed();
        host.runUntil(() -> states().size() > 1, 20);
        List<JsonObject> events = events();
        assertEquals(List.of("play", "end"), states());
        // The two events must carry equal sessionid values; the JSON elements are compared by
        // value, not by identity.
        assertEquals(events.get(0).get("sessionid"), events.get(1).get("sessionid"));
    }

    /** The events the server received, in order: each body's records are [time, event]. */
    private static List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (String body : server.received("statistics")) {
            for (JsonElement r : new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("records")) {
                events.add(r.getAsJsonArray().get(1).getAsJsonObject());
            }
        }
        return events;
    }

    private static List<String> states() {
        List<String> states = new ArrayList<>();
        for (JsonObject e : events()) states.add(e.get("state").getAsString());
        return states;
    }
}
