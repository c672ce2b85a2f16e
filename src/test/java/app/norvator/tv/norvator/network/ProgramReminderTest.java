package app.norvator.tv.norvator.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.AlarmReminderScheduler;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;
import app.norvator.tv.norvator.playback.PlayerDetailsActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.operator.OperatorServer;

/**
 * A reminder set on a coming program, as the details' reminder button does
 * (AlarmReminderScheduler.setReminder), is saved on the server; in this flavor the alarm is the
 * server's "p" push at the reminder's time, and NotificationReceiver posts the notification that
 * says which program starts where and when. Tapping it opens the program in the player.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProgramReminderTest {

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
    public void reminderPushPostsTheProgramsNotificationWhichOpensIt() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Context app = RuntimeEnvironment.getApplication();
        ServiceComponent dp = ExApplication.getDataManager();
        JsonObject data = PlayerDetailsActivityTest.channelOnMobileData();
        Program program = null;
        for (Program p : AppSession.await(dp.getProgramApi().getProgramsByDay(1, false))) {
            if (p.getChannelName().equals(data.get("title").getAsString()) && program == null) program = p;
        }
        assertNotNull("a program of " + data.get("title") + " tomorrow", program);
        new AlarmReminderScheduler(dp, app, NotificationReceiver.class).setReminder(program, null);

        // Firebase's part: the server's messages to this device, due by the reminder's time.
        String token = FirebaseInstanceId.getInstance().getToken();
        long start = program.getStartTime();
        List<Map<String, String>> pushes = new ArrayList<>();
        host.runUntil(() -> pushes.addAll(server.pushes(token, start)), 10);
        assertEquals(1, pushes.size());
        host.deliverPush(pushes.get(0));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 10);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        String time = DateFormat.getTimeFormat(app).format(new Date(start));
        assertTrue(text, text.contains(program.getTitle()) && text.contains(data.get("title").getAsString()) && text.contains(time));

        // The user taps it: the app opens from its splash, which starts the player on the program.
        // The player itself is not started here: under Robolectric its first-use Showcase bubble
        // lays itself out again on every frame, so the looper never idles once it shows.
        List<Intent> player = new ArrayList<>();
        host.beforeEachStep(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(PlayerDetailsActivity.class.getName())) {
                player.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        });
        shown.contentIntent.send();
        host.waitFor(SplashActivity.class);
        host.runUntil(() -> !player.isEmpty());
        assertEquals(1, player.size());
        MediaIdentifier opened = (MediaIdentifier) player.get(0).getSerializableExtra("tv.norvator.app.tvstick.extra.MediaIdentifier");
        assertEquals(program.getLocId(), opened.getLocId());
    }
}
