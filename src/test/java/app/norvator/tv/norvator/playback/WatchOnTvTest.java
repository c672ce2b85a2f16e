/*
 * Checks the player's watch-on-TV menu item in two setups. Under the default application the item
 * is in the toolbar menu but stays hidden; under StbSelectionActivityTest.StbApp it sends the
 * channel to the box. Box traffic is checked through the JSON commands the server records under
 * "stb": played finds the newest startBroad for a channel, and answer reads its reply. The second
 * test puts the phone on Wi-Fi before opening the player, then zaps from the running player so
 * that the box gets a command for a second channel.
 */
package app.norvator.tv.norvator.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.stb.StbPinActivity;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The player's "watch on TV" item: hidden in this flavor (no set-top box); with the box feature on,
 * it hands the channel to the account's box (the box stand-in, started when the phone announces
 * itself), and a protected program makes the box ask for the PIN first.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WatchOnTvTest {

    /**
     * One server for both tests, started before them and stopped after them.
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
    public void watchOnTvIsHiddenWithoutTheBox() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // The player opens on the first channel that plays on mobile data, looked up by its title
        // in the app's channel list.
        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel(
                PlayerDetailsActivityTest.channelOnMobileData().get("title").getAsString())));
        // The item exists only once the options menu is in a toolbar, so the host runs until it
        // appears.
        host.runUntil(() -> watchOnTv(player) != null);
        assertNotNull("no watch on TV item in the player's menu", watchOnTv(player));
        // The condition never holds, so the host runs until the bound of 2 is used up, letting a
        // late change to the item's visibility take effect before the check.
        host.runUntil(() -> false, 2);
        assertFalse("watch on TV shows without a box", watchOnTv(player).isVisible());
    }

    @Test
    @Config(application = StbSelectionActivityTest.StbApp.class)
    public void channelPlaysOnTheBoxAndAProtectedOneAfterThePin() throws Exception {
        // The login stores the account's one box; the phone is on the home Wi-Fi beside it.
        AndroidHost host = AndroidHost.loggedIn();
        // The shadow ConnectivityManager reports a connected Wi-Fi network as the active one
        // before the player opens.
        onWifi();
        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel("Little Ones")));
        host.runUntil(() -> watchOnTv(player) != null && watchOnTv(player).isVisible());
        assertTrue("watch on TV not shown", watchOnTv(player).isVisible());
        // Triggers the item's action through the toolbar menu, as a tap on it would.
        toolbarWith(player).getMenu().performIdentifierAction(R.id.menu_watch_on_tv, 0);
        // The box answers asynchronously, so the host runs until the server has recorded a
        // startBroad for the channel.
        host.runUntil(() -> played("Little Ones") != null);
        assertNotNull("the box got no startBroad: " + server.received("stb"), played("Little Ones"));
        // The box's answer is a string, and "true" means it plays the channel.
        assertEquals("true", played("Little Ones").get("answer").getAsString());

        // Zapping to a channel whose program has a minimum age: the box asks for the PIN.
        Intent zap = PlaybackIntents.channelIntent(player, channel("Kino Plus"));
        // Zapping starts a new player from the running one, and the box must then get a startBroad
        // for the new channel.
        player.startActivity(zap);
        host.waitFor(StbPinActivity.class);
        // Before the PIN is given, the box's answer for this channel is "pin required".
        assertEquals("pin required", played("Kino Plus").get("answer").getAsString());
        EditText pin = host.top().findViewById(R.id.pin_edit_text);
        // The account's PIN from the data file, typed into the box's PIN screen.
        pin.setText(AppSession.data().getAsJsonObject("account").get("pin").getAsString());
        // Because played returns the newest startBroad for the channel, the later "true" replaces
        // "pin required" once the PIN is accepted. answer tolerates null while nothing is
        // recorded.
        host.runUntil(() -> "true".equals(answer(played("Kino Plus"))));
        assertEquals("the box did not play after the PIN: " + server.received("stb"), "true", answer(played("Kino Plus")));
    }

    /**
     * Returns the first channel in the app's list whose title equals the given one, and fails the
     * test when none does.
     */
    private static Channel channel(String title) {
        for (Channel c : AppSession.await(ExApplication.getDataManager().getProgramApi().getAllChannels())) {
            if (c.getTitle().equals(title)) return c;
        }
        throw new AssertionError("no channel " + title);
    }

    /** The last command the box answered for the channel, with its answer. */
    private static JsonObject played(String channelName) {
        // Each recorded string is parsed as a JSON command, and later matches overwrite earlier
        // ones. The result is therefore the newest startBroad for that channel name, or null if
        // there is none.
        JsonObject last = null;
        for (String s : server.received("stb")) {
            JsonObject command = new JsonParser().parse(s).getAsJsonObject();
            if ("startBroad".equals(command.get("evt").getAsString()) && channelName.equals(command.get("channelName").getAsString())) last = command;
        }
        return last;
    }

    /**
     * A null command gives a null answer, so polling before the box has been reached does not
     * throw.
     */
    private static String answer(JsonObject command) {
        return command == null ? null : command.get("answer").getAsString();
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Null until a toolbar carrying the item exists, which lets callers poll for it.
     */
    private static MenuItem watchOnTv(Activity player) {
        Toolbar toolbar = toolbarWith(player);
        return toolbar == null ? null : toolbar.getMenu().findItem(R.id.menu_watch_on_tv);
    }

    /** The player's toolbar (its action bar), once the options menu is in it. */
    private static Toolbar toolbarWith(Activity player) {
        // Of all toolbars under the decor view, only one whose menu holds the watch-on-TV item
        // counts as the player's; the result is null while no toolbar holds it.
        List<Toolbar> toolbars = new ArrayList<>();
        AndroidHost.collect(player.getWindow().getDecorView(), Toolbar.class, toolbars);
        for (Toolbar t : toolbars) if (t.getMenu().findItem(R.id.menu_watch_on_tv) != null) return t;
        return null;
    }
}
