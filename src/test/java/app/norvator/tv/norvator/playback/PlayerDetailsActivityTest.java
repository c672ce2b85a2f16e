package app.norvator.tv.norvator.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.PlayerBinding;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.playback.cast.PlayerController;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.controls.PlaybackControlsView;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * Live playback of a channel, opened as the app's channel lists open it
 * (PlaybackIntents.channelIntent): the player asks the server for the channel's stream and plays
 * that URL, and the details under the player show the program on air.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayerDetailsActivityTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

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
    public void liveChannelPlaysTheServersStreamAndShowsTheProgramOnAir() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        long opened = System.currentTimeMillis();
        // The sandbox's connection is mobile data: the first channel of the data file that its
        // flags do not bar from it (bit 6, as UChannel.shouldEnableChannel reads them) nor hide.
        JsonObject data = channelOnMobileData();
        Channel channel = appChannel(data.get("id").getAsString());

        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));
        PlayerController controller = playerLayout(player).getPresenter().getPlayer();
        host.runUntil(() -> controller.isPlaying());

        // The server's stream of the channel (stubs.operator: <base>stream/live/<id>.m3u8) is what
        // the player was prepared with, and it plays.
        assertEquals(server.baseUrl() + "stream/live/" + data.get("id").getAsString() + ".m3u8", controller.getStreamUrl());
        assertTrue("the player plays", controller.isPlaying());

        // The details show the program on air: its title and description from the data file.
        List<JsonObject> onAir = programsOnAir(data, opened, System.currentTimeMillis());
        host.runUntil(() -> shownProgram(player, onAir) != null);
        assertNotNull("no program of " + onAir + " shown with its description", shownProgram(player, onAir));

        // A finger's tap on play/pause pauses the player. The controls fade out a moment after
        // playback starts, and a mask then takes the taps: a tap on the video brings them back.
        PlaybackControls2 controls = playerLayout(player).getControls();
        host.runUntil(() -> controls.getBlockMask().isShown());
        AndroidHost.tap(player.findViewById(R.id.playerContainer));
        host.runUntil(() -> !controls.getBlockMask().isShown(), 10);
        AndroidHost.tap(playPauseButton(controls));
        host.runUntil(() -> !controller.isPlaying(), 10);
        assertFalse("a tap on play/pause pauses the player", controller.isPlaying());
    }

    /** The play/pause button of the controls (PlaybackControlsView keeps its binding protected). */
    private static View playPauseButton(PlaybackControls2 controls) throws ReflectiveOperationException {
        java.lang.reflect.Field field = PlaybackControlsView.class.getDeclaredField("binding");
        field.setAccessible(true);
        return ((PlayerBinding) field.get(controls)).playPauseButton;
    }

    /** The channel with the id in the app's channel list. */
    public static Channel appChannel(String id) {
        Channel channel = null;
        for (Channel c : AppSession.await(ExApplication.getDataManager().getProgramApi().getAllChannels())) {
            if (c.getId().equals(id)) channel = c;
        }
        assertNotNull("channel " + id + " in the app's list", channel);
        return channel;
    }

    public static JsonObject channelOnMobileData() throws Exception {
        for (JsonElement e : AppSession.data().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            boolean hidden = c.has("hidden") && c.get("hidden").getAsBoolean();
            if (!hidden && (c.get("flags").getAsLong() & (1L << 6)) == 0) return c;
        }
        throw new AssertionError("no channel plays on mobile data");
    }

    /** The schedule runs back to back from the last full hour eight days back, cycling. */
    public static List<JsonObject> programsOnAir(JsonObject channel, long from, long to) {
        JsonArray schedule = channel.getAsJsonArray("schedule");
        List<JsonObject> onAir = new ArrayList<>();
        long time = from - from % HOUR - 8 * DAY;
        for (int i = 0; time <= to; i++) {
            JsonObject p = schedule.get(i % schedule.size()).getAsJsonObject();
            long end = time + p.get("minutes").getAsLong() * MINUTE;
            if (end > from) onAir.add(p);
            time = end;
        }
        return onAir;
    }

    private static JsonObject shownProgram(Activity activity, List<JsonObject> programs) {
        List<TextView> texts = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), TextView.class, texts);
        for (JsonObject p : programs) {
            boolean title = false;
            boolean description = false;
            for (TextView t : texts) {
                title |= p.get("title").getAsString().contentEquals(t.getText());
                description |= p.get("description").getAsString().contentEquals(t.getText());
            }
            if (title && description) return p;
        }
        return null;
    }

    /** The activity's player (PlayerDetailsActivity keeps it private; it is not in the view tree). */
    public static PlayerLayout playerLayout(Activity player) throws ReflectiveOperationException {
        java.lang.reflect.Field field = PlayerDetailsActivity.class.getDeclaredField("playerView");
        field.setAccessible(true);
        return (PlayerLayout) field.get(player);
    }
}
