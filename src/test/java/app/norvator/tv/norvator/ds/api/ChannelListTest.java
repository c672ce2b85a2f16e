/*
 * Runs the app's ServiceComponent on a plain Application, logs in to the shared operator server
 * through AppSession and reads the channel list with getProgramApi().getAllChannels(); each test
 * logs in with its own services. Both tests compare lists of strings built from the data file with
 * strings built from the returned channels, so a mismatch shows the whole line.
 */
package app.norvator.tv.norvator.ds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.operator.OperatorServer;

/**
 * The channel list through the app's own wiring (the Dagger modules' ServiceComponent, its
 * DefaultServiceProvider and the real Retrofit stack) against the replacement operator server:
 * IDX → base URL, password pairing, then EpgRepository.getAllChannels.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class ChannelListTest {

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
    public void channelListOfTheServerComesBackAsChannelsWithoutTheHiddenOne() throws Exception {
        JsonObject data = AppSession.data();
        List<String> expected = new ArrayList<>();
        // Counted so the test can require at least one hidden channel; otherwise leaving hidden
        // ones out would go untested.
        int hidden = 0;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            // A channel without a hidden key counts as shown; has() keeps getAsBoolean off a
            // missing key.
            if (c.has("hidden") && c.get("hidden").getAsBoolean()) {
                hidden++;
                continue;
            }
            // One line per channel, e.g. id ch1, number 3 and title News give "ch1 3 News"; the
            // same form is built from the returned channels below.
            expected.add(c.get("id").getAsString() + " " + c.get("number").getAsInt() + " " + c.get("title").getAsString());
        }
        assertTrue("the data file has a hidden channel", hidden > 0);

        Application app = RuntimeEnvironment.getApplication();
        ServiceComponent services = AppSession.appServices(app);

        AppSession.logIn(services, server);

        List<Channel> channels = AppSession.await(services.getProgramApi().getAllChannels());
        List<String> actual = new ArrayList<>();
        for (Channel c : channels) actual.add(c.getId() + " " + c.getNumber() + " " + c.getTitle());
        // Equal lists mean the same channels, the same count and the data file's order.
        assertEquals(expected, actual);
    }

    /** What the replay, recording and restart jobs ask of a channel (UChannel) follows the data
     *  file's replay / npvr / restart for the channels in the user's offer. */
    @Test
    public void replayRecordingAndRestartFollowTheDataForSubscribedChannels() throws Exception {
        // Maps the data channels by id so each returned channel can find its replay, npvr and
        // restart flags.
        Map<String, JsonObject> byId = new HashMap<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("channels")) {
            byId.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        AppSession.logIn(services, server);

        List<String> expected = new ArrayList<>();
        List<String> actual = new ArrayList<>();
        for (Channel c : AppSession.await(services.getProgramApi().getAllChannels())) {
            JsonObject d = byId.get(c.getId());
            // Outside the offer all three expected answers are false, whatever the data says.
            boolean inOffer = UChannel.isInUserOffer(c);
            expected.add(c.getId() + " replay " + (inOffer && d.get("replay").getAsBoolean())
                    + " record " + (inOffer && d.get("npvr").getAsBoolean())
                    + " restart " + (inOffer && d.get("restart").getAsBoolean()));
            actual.add(c.getId() + " replay " + UChannel.isReplayable(c, services)
                    + " record " + UChannel.isRecordable(c) + " restart " + UChannel.isRestartable(c));
        }
        // At least one true answer must be expected, or all-false results would pass without
        // testing the flags.
        assertTrue(String.valueOf(expected), expected.stream().anyMatch(line -> line.contains("true")));
        assertEquals(expected, actual);
    }
}
