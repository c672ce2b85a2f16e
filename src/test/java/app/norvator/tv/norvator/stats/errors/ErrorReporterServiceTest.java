/*
 * Plays a channel that the data file marks with flag bit 6 and checks both the dialog the user
 * sees and the deferred error upload. Virtual time on the main looper is advanced in two halves of
 * BoxErrors.SendInterval, with short real-time runs of the host between them. This shows that
 * nothing reaches the server's errors endpoint before the interval and exactly one body does after
 * it. The uploaded body is a JSON array whose first entry must carry the expected error code and
 * this device's id.
 */
package app.norvator.tv.norvator.stats.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.operator.OperatorServer;

/**
 * An error the app reports (ErrorHelper → ErrorReporterService): a channel that its flags bar on
 * mobile data, played on the sandbox's mobile data, shows the blocked-channel dialog with its
 * error code, and the error reaches the server's dumperrors after BoxErrors.SendInterval.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ErrorReporterServiceTest {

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
    public void blockedPlaybackErrorReachesTheServerAfterTheSendInterval() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // The scan keeps the first visible channel with bit 6 of flags set: flags 64 or 65
        // qualify, 63 does not; a channel without a hidden field counts as visible.
        String barred = null;
        for (JsonElement e : AppSession.data().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            boolean hidden = c.has("hidden") && c.get("hidden").getAsBoolean();
            if (!hidden && (c.get("flags").getAsLong() & (1L << 6)) != 0 && barred == null) barred = c.get("id").getAsString();
        }
        Channel channel = PlayerDetailsActivityTest.appChannel(barred);
        host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        assertTrue("the blocked-channel dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Nothing is sent before the interval (60 s in the data file's parameters).
        long interval = AppSession.data().getAsJsonObject("parameters").get("BoxErrors.SendInterval").getAsLong();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(interval / 2));
        // A one-second run of the host lets any pending upload happen, so an early send would be
        // caught by the assertion below.
        host.runUntil(() -> !server.received("errors").isEmpty(), 1);
        assertTrue(server.received("errors").isEmpty());
        // The second half brings idle time up to the full interval, e.g. 30 s plus 30 s for an
        // interval of 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(interval / 2));
        host.runUntil(() -> !server.received("errors").isEmpty(), 10);
        assertEquals(1, server.received("errors").size());
        JsonArray errors = new JsonParser().parse(server.received("errors").get(0)).getAsJsonArray();
        JsonObject error = errors.get(0).getAsJsonObject();
        // Only the first error of the first body is checked.
        assertEquals(PlayerErrorCode.NOT_ALLOWED_3G.getErrorCode(), error.get("errorcode").getAsString());
        assertEquals(ExApplication.getDataManager().getDeviceIdentity().getDeviceId(), error.get("serial").getAsString());
    }
}
