/*
 * Sets two reminders through ProgramApi on the local server and opens the all-reminders screen.
 * Both reminders are then removed through the selection UI, and the test checks that they leave
 * the list and the server while the screen stays open. Programs are picked to start more than
 * thirty minutes from now and to have different titles, because rows are later found by their
 * title text. The removal follows the user's order: long press the first row, tap the second, wait
 * for the single remove action, then confirm its dialog.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ProgramApi;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * My content's reminders, all shown: two reminders removed as the user does (long press, select
 * the other, remove, confirm) leave the list at once, with the screen still open.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemindersViewAllTest {

    /**
     * Set in startServer and stopped in stopServer, so the class shares one server.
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
    public void removedRemindersLeaveTheList() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // Two coming programs of different titles get a reminder, as the details' button sets it.
        ProgramApi programs = ExApplication.getDataManager().getProgramApi();
        // All channels are loaded first and then filled with their programs, so each Channel's
        // getPrograms can be scanned below.
        List<Channel> channels = AppSession.await(programs.loadChannelPrograms(AppSession.await(programs.getAllChannels())));
        Map<String, Program> reminded = new LinkedHashMap<>();
        // 30 * 60_000 ms is 1,800,000 ms, half an hour; only programs starting after that moment
        // qualify.
        long soon = System.currentTimeMillis() + 30 * 60_000L;
        for (Channel c : channels) {
            for (Program p : c.getPrograms()) {
                // LinkedHashMap keeps insertion order, so titles.get(0) is the first program
                // picked; the containsKey check skips a second program with a title already taken,
                // so each title marks one row, and picking stops at two.
                if (p.getStartTime() > soon && reminded.size() < 2 && !reminded.containsKey(p.getTitle())) reminded.put(p.getTitle(), p);
            }
        }
        assertEquals(2, reminded.size());
        // Each picked program gets a reminder, and the wait that follows passes 10 to runUntil as
        // its bound until the server reports two reminders.
        for (Program p : reminded.values()) programs.updateReminder(p, null);
        host.runUntil(() -> AppSession.await(programs.getReminders()).size() == 2, 10);

        // The screen's first-use bubble lays itself out on every pre-draw: frames wait for the
        // host's clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // As MyContent's "view all" of the reminders opens it.
        Intent intent = new Intent(host.top(), MyAccountViewAllActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra key is the activity's class name plus "-EXTRA_CONTENT_TYPE", and its value
        // selects the reminders section.
        intent.putExtra(MyAccountViewAllActivity.class.getName() + "-EXTRA_CONTENT_TYPE", MyAccountContent.SectionType.Reminders);
        Activity screen = host.startFromTop(intent);
        List<String> titles = new ArrayList<>(reminded.keySet());
        host.runUntil(() -> AndroidHost.shown(screen, titles.get(0)) != null && AndroidHost.shown(screen, titles.get(1)) != null);

        View first = AndroidHost.shown(screen, titles.get(0));
        while (!first.isLongClickable()) first = (View) first.getParent();
        first.performLongClick();
        View second = AndroidHost.shown(screen, titles.get(1));
        while (!second.isClickable()) second = (View) second.getParent();
        second.performClick();
        // The list is cleared on each attempt and refilled with every view, then cut down to those
        // with the menu_remove id until exactly one is left.
        List<View> remove = new ArrayList<>();
        host.runUntil(() -> {
            remove.clear();
            AndroidHost.collect(screen.getWindow().getDecorView(), View.class, remove);
            remove.removeIf(v -> v.getId() != R.id.menu_remove);
            return remove.size() == 1;
        }, 10);
        assertEquals("the remove action", 1, remove.size());
        remove.get(0).performClick();
        // Waits until the confirmation dialog exists and is showing before its positive button is
        // clicked.
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // Both titles must be gone from the screen, waited for with the same bound of 10.
        host.runUntil(() -> AndroidHost.shown(screen, titles.get(0)) == null && AndroidHost.shown(screen, titles.get(1)) == null, 10);
        // Removing the last listed reminders must not finish the screen.
        assertFalse(screen.isFinishing());
        // The server also has no reminders left, so the removal reached the server as well as the
        // list.
        assertEquals(Collections.emptyList(), AppSession.await(programs.getReminders()));
        assertTrue("still listed: " + AndroidHost.shownTexts(screen), AndroidHost.shown(screen, titles.get(0)) == null && AndroidHost.shown(screen, titles.get(1)) == null);
    }
}
