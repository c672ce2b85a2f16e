/*
 * Plays a channel from the logged-in homepage and waits up to 30 seconds for the first body posted
 * to the server's qos collector. That body is read as one JSON session object. Its url,
 * tags.channel and evs fields are checked against the channel taken from the data file.
 */
package app.norvator.tv.norvator.stats.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubs.operator.OperatorServer;

/** QoS while a channel plays: the session and its events reach the server's QoS collector at the
 *  address the app posts to (QosUploader's "store/" on QOS.BaseUrl, then AccountApi.sendEvents'). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QosUploadTest {

    /**
     * Shared by the class's test: started once before it and stopped after it.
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
    public void playingAChannelUploadsItsQosSession() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject data = PlayerDetailsActivityTest.channelOnMobileData();
        Channel channel = PlayerDetailsActivityTest.appChannel(data.get("id").getAsString());
        host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));
        host.runUntil(() -> !server.received("qos").isEmpty(), 30);
        assertFalse(server.received("qos").isEmpty());
        // The playback session: the channel's stream, and the player's state changes as events.
        JsonObject session = new JsonParser().parse(server.received("qos").get(0)).getAsJsonObject();
        // The expected address joins the server's base URL, stream/live/, the channel id and
        // .m3u8; for id 12 it ends in stream/live/12.m3u8.
        assertEquals(server.baseUrl() + "stream/live/" + data.get("id").getAsString() + ".m3u8", session.get("url").getAsString());
        // tags.channel holds the channel's title from the data file, not its id.
        assertEquals(data.get("title").getAsString(), session.getAsJsonObject("tags").get("channel").getAsString());
        // Only a non-empty evs array is required; the events' contents are not checked.
        assertFalse(session.getAsJsonArray("evs").size() == 0);
    }
}
