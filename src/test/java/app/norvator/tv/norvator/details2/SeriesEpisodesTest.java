/*
 * Drives the app in Robolectric against the shared operator server: the expected season names and
 * episode rows are built from AppSession.data() first, then the SVOD page, the series details, the
 * PIN screen and the player are reached in that order through AndroidHost. The player's media id
 * and stream URL, both read through PlayerDetailsActivityTest.playerLayout, show which episode is
 * loaded and which one plays.
 */
package app.norvator.tv.norvator.details2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
import app.norvator.tv.norvator.playback.PlayerLayout;
import app.norvator.tv.norvator.playback.cast.PlayerController;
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

import java.util.Set;
import java.util.TreeSet;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * A series opened from the SVOD page: the player takes its first episode, not the series; the
 * season tabs name the data file's seasons and list their episodes; an episode's play button plays
 * that episode (after the PIN that its age asks for).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SeriesEpisodesTest {

    /**
     * Started once before the test and stopped after it; its baseUrl() is part of the stream URL
     * checked at the end.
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
    public void seasonTabsListTheEpisodesAndAnEpisodePlays() throws Exception {
        JsonObject series = AppSession.data().getAsJsonArray("series").get(0).getAsJsonObject();
        JsonObject firstSeason = series.getAsJsonArray("seasons").get(0).getAsJsonObject();
        // A set, so a season name or row text that appears twice is expected only once; the texts
        // of all seasons are checked together.
        Set<String> expected = new TreeSet<>();
        for (JsonElement s : series.getAsJsonArray("seasons")) {
            expected.add(s.getAsJsonObject().get("name").getAsString());
            // Each row reads "<episode> <title>".
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes")) {
                expected.add(e.getAsJsonObject().get("episode").getAsString() + " " + e.getAsJsonObject().get("title").getAsString());
            }
        }

        AndroidHost host = AndroidHost.loggedIn();
        Activity page = host.openFromDrawer(host.top().getString(R.string.tab_svod_name));
        Activity details = MovieDetailsTest.openDetails(host, page, series.get("title").getAsString());
        host.assertShows(details, expected);
        PlayerLayout player = PlayerDetailsActivityTest.playerLayout(details);
        String first = firstSeason.getAsJsonArray("episodes").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(first, player.getMediaIdentifier().getId());

        // The second episode of the first season, so that season needs at least two episodes;
        // playing it has to move the player off the first episode's id checked above.
        JsonObject episode = firstSeason.getAsJsonArray("episodes").get(1).getAsJsonObject();
        View row = AndroidHost.shown(details, episode.get("episode").getAsString() + " " + episode.get("title").getAsString());
        while (row.findViewById(R.id.play_button) == null) row = (View) row.getParent();
        // The loop has climbed from the row's text view to its first ancestor holding a play
        // button, so this clicks the button in that episode's own row.
        row.findViewById(R.id.play_button).performClick();

        Activity pin = host.waitFor(ParentalPinActivity.class);
        // The PIN screen is ready once its title shows (its bindings come with the next frame).
        host.runUntil(() -> ((TextView) pin.findViewById(R.id.title_text)).length() > 0, 10);
        EditText input = pin.findViewById(R.id.pin_edit_text);
        // Only the text is set and nothing is clicked, so the wait below relies on the PIN screen
        // acting on the entered digits.
        input.setText(AppSession.data().getAsJsonObject("account").get("pin").getAsString());
        // Both must hold: the PIN screen gone with the details back on top, and the player
        // playing.
        host.runUntil(() -> host.top() == details && player.getPresenter().getPlayer().isPlaying());
        PlayerController controller = player.getPresenter().getPlayer();
        assertTrue("the episode plays", controller.isPlaying());
        // The URL is the server's base URL, then stream/vod/, the episode id and .m3u8, so it
        // names the episode that was clicked.
        assertEquals(server.baseUrl() + "stream/vod/" + episode.get("id").getAsString() + ".m3u8", controller.getStreamUrl());
    }
}
