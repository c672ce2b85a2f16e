package app.norvator.tv.norvator.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * Casting the playing channel: the user taps the player's cast button and picks the cast device
 * (the Cast stand-in's, named by the chromecast.device setting); the session starts, the app loads
 * the channel's stream on the device with the media info it builds and shows it casting; the cast
 * notification opens the player again on what the device plays (the channel's program on air).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChromecastTest {

    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noDevice() {
        System.clearProperty("chromecast.device");
    }

    @Test
    public void castSessionLoadsThePlayingChannelOnTheDevice() throws Exception {
        System.setProperty("chromecast.device", "Living room TV");
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject data = PlayerDetailsActivityTest.channelOnMobileData();
        Channel channel = PlayerDetailsActivityTest.appChannel(data.get("id").getAsString());
        long opened = System.currentTimeMillis();
        Activity player = host.startFromTop(PlaybackIntents.channelIntent(host.top(), channel));

        // The user taps the cast button in the player's toolbar and picks the device.
        host.runUntil(() -> castButton(player) != null);
        castButton(player).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Living room TV", chooser.getListView().getAdapter().getItem(0).toString());
        shadowOf(chooser).clickOnItem(0);

        // The device was given the channel's stream, with the channel as title, and plays it.
        CastSession session = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession();
        assertTrue("session connected", session.isConnected());
        RemoteMediaClient device = session.getRemoteMediaClient();
        host.runUntil(() -> device.getCurrentItem() != null && AndroidHost.shownTexts(player).contains("Casting to Living room TV"));
        MediaInfo loaded = device.getCurrentItem().getMedia();
        assertEquals(server.baseUrl() + "stream/live/" + data.get("id").getAsString() + ".m3u8", loaded.getContentId());
        assertEquals(channel.getTitle(), loaded.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue("the device plays", device.isPlaying());
        assertTrue("shows casting: " + AndroidHost.shownTexts(player), AndroidHost.shownTexts(player).contains("Casting to Living room TV"));

        // The cast notification opens the player, which finds the cast channel from the session.
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        host.runUntil(() -> host.top() != player && host.top() instanceof PlayerDetailsActivity);
        Activity reopened = host.waitFor(PlayerDetailsActivity.class);
        assertTrue("a new player on top", reopened != player);
        host.runUntil(() -> showsOnAir(reopened, data, opened));
        assertTrue("casting, and the program on air: " + AndroidHost.shownTexts(reopened), showsOnAir(reopened, data, opened));
    }

    private static boolean showsOnAir(Activity player, JsonObject channel, long opened) {
        java.util.Set<String> shown = AndroidHost.shownTexts(player);
        if (!shown.contains("Casting to Living room TV")) return false;
        for (JsonObject p : PlayerDetailsActivityTest.programsOnAir(channel, opened, System.currentTimeMillis())) {
            if (shown.contains(p.get("title").getAsString())) return true;
        }
        return false;
    }

    private static MediaRouteButton castButton(Activity activity) {
        List<MediaRouteButton> buttons = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), MediaRouteButton.class, buttons);
        return buttons.isEmpty() ? null : buttons.get(0);
    }
}
