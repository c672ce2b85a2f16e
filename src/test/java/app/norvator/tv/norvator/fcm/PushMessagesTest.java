/*
 * Runs the app logged in on an AndroidHost against a stub operator server that the class shares,
 * and delivers push data maps to the app as Firebase would. The favourites test changes the
 * server's state, fetches the pushes queued for this device's token and hands them over, then
 * waits for the My account screen to show the new count. The other tests build messages by hand
 * and check for a dialog, a system notification or nothing. The process list of the
 * ActivityManager shadow decides whether the app counts as in front.
 */
package app.norvator.tv.norvator.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.norvator.tv.norvator.myaccount.MyAccountActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.operator.OperatorServer;

/**
 * Push messages as Firebase hands them to the app's service (MyFirebaseMessagingService): a run
 * plays Firebase's part and delivers what the server sends, or what the operator's console would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushMessagesTest {

    /**
     * Started once before the tests and stopped after them, so each test sees any server state
     * that earlier tests left behind.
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

    /** A favourite added on another device: the server's "no=fave" reloads My content's favourites. */
    @Test
    public void favouritesPushReloadsTheFavouritesShown() throws Exception {
        JsonObject data = AppSession.data();
        String added = null;
        // Picks the first channel that is neither hidden nor already a favourite; the null check
        // keeps that first match while later channels are scanned.
        for (JsonElement c : data.getAsJsonArray("channels")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            boolean hidden = c.getAsJsonObject().has("hidden") && c.getAsJsonObject().get("hidden").getAsBoolean();
            if (!hidden && !data.getAsJsonObject("favourites").has(id) && added == null) added = id;
        }
        // Favourites count before the change: the screen must show exactly one section holding
        // this many items.
        int before = data.getAsJsonObject("favourites").size();
        AndroidHost host = AndroidHost.loggedIn();
        Intent intent = new Intent(host.top(), MyAccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity screen = host.startFromTop(intent);
        // Favourites load asynchronously, so the host's loop runs until the single section shows
        // the starting count, and only then is it asserted.
        host.runUntil(() -> sectionItems(screen).equals(Collections.singletonList(before)));
        assertEquals(Collections.singletonList(before), sectionItems(screen));

        server.favourite(added, true);
        // Pushes the server has queued for this device's token; exactly one is expected, the
        // favourites message {"no": "fave"}.
        List<Map<String, String>> pushes = server.pushes(FirebaseInstanceId.getInstance().getToken(), System.currentTimeMillis());
        assertEquals(Collections.singletonList(Collections.singletonMap("no", "fave")), pushes);
        host.deliverPush(pushes.get(0));
        // After delivery the screen reloads its favourites, so the count grows by one for the
        // added channel.
        host.runUntil(() -> sectionItems(screen).equals(Collections.singletonList(before + 1)));
        assertEquals(Collections.singletonList(before + 1), sectionItems(screen));
    }

    /** Another message: the in-app dialog while the app is in front, else a system notification. */
    @Test
    public void otherMessageShowsTheDialogInFrontElseANotification() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Map<String, String> message = new HashMap<>();
        // Only the notification title and body are set, with none of the data keys that the other
        // two tests use.
        message.put("gcm.notification.title", "Maintenance");
        message.put("gcm.notification.body", "Tonight from 2 to 3");
        host.deliverPush(message);
        // The dialog appears once the delivery has been processed, so the test waits for the
        // latest dialog to be a showing AlertDialog.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
        assertEquals("Tonight from 2 to 3", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // The app's process no longer runs in front.
        Context app = RuntimeEnvironment.getApplication();
        // An empty process list makes the app look as if it is not in front, so the same message
        // must now become a system notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        host.deliverPush(message);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, because the first delivery showed only the dialog.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Maintenance", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tonight from 2 to 3", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A reminder push without its time ("p" without "dt"): the service skips it and posts no
     *  notification. */
    @Test
    public void reminderPushWithoutItsTimePostsNothing() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Map<String, String> message = new HashMap<>();
        message.put("p", "News");
        message.put("ch", "One");
        message.put("l", "1");
        // The message has the "p", "ch" and "l" keys but no "dt"; nothing may be posted.
        host.deliverPush(message);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** The number of cards in each shown section (its adapter's: a narrow screen lays out fewer). */
    private static List<Integer> sectionItems(Activity screen) {
        List<RecyclerView> lists = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), RecyclerView.class, lists);
        List<Integer> counts = new ArrayList<>();
        // Counts come from each section grid's adapter rather than its laid-out children, so they
        // match the data on any screen size. Grids without an adapter are skipped.
        for (RecyclerView list : lists) if (list.getId() == R.id.section_grid_data && list.getAdapter() != null) counts.add(list.getAdapter().getItemCount());
        return counts;
    }
}
