/*
 * Follows the user's path to the more-information screen. With a logged-in host, the channel named
 * by PlayerDetailsActivityTest.channelOnMobileData is looked up in the app's own channel list,
 * played, and its "More information" entry clicked. The program on air may change while the test
 * runs. So any program that programsOnAir gives for the span from before the player opened until
 * the info screen is up is accepted, as long as its title and description both show.
 */
package app.norvator.tv.norvator.details2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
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

import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The more-information screen of a program, opened as the user does: a channel played from the
 * app's channel lists (PlaybackIntents.channelIntent), then "More information" under the player.
 * It shows the program's title and its description from the data file.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MoreInformationActivityTest {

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
    public void moreInformationShowsTheProgramsTitleAndDescription() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // Taken before the player starts, so the span given to programsOnAir covers the program
        // the app chose when it opened.
        long opened = System.currentTimeMillis();
        JsonObject data = PlayerDetailsActivityTest.channelOnMobileData();
        Channel channel = null;
        // The Channel comes from the app's data manager rather than from the JSON, so the intent
        // carries the app's own object; if an id repeats, the last match is kept.
        for (Channel c : AppSession.await(ExApplication.getDataManager().getProgramApi().getAllChannels())) {
            if (c.getId().equals(data.get("id").getAsString())) channel = c;
        }
        assertNotNull("channel " + data.get("id") + " in the app's list", channel);
        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));

        String more = player.getString(R.string.more_information);
        host.runUntil(() -> AndroidHost.shown(player, more) != null);
        assertNotNull("no \"" + more + "\" under the player", AndroidHost.shown(player, more));
        AndroidHost.shown(player, more).performClick();

        Activity info = host.waitFor(MoreInformationActivity.class);
        // Read after the info screen is up, so a program that started in the meantime is also in
        // the list.
        List<JsonObject> onAir = PlayerDetailsActivityTest.programsOnAir(data, opened, System.currentTimeMillis());
        host.runUntil(() -> shownProgram(info, onAir) != null);
        JsonObject program = shownProgram(info, onAir);
        assertNotNull("no program of " + onAir + " shown with its description", program);
        // The screen's title must also be the matched program's title.
        assertEquals(program.get("title").getAsString(), info.getTitle().toString());
    }


    /**
     * Both texts must show, so a program is not matched by its title alone; null keeps runUntil
     * polling.
     */
    private static JsonObject shownProgram(Activity activity, List<JsonObject> programs) {
        for (JsonObject p : programs) {
            if (AndroidHost.shown(activity, p.get("title").getAsString()) != null
                    && AndroidHost.shown(activity, p.get("description").getAsString()) != null) return p;
        }
        return null;
    }
}
