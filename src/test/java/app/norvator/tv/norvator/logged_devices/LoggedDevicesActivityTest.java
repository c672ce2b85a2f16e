/*
 * Works out from the data file which of the account's devices the screen should list, then opens
 * the connected devices screen in a logged-in session and compares its rows. A device whose type
 * is in the comma-separated Devices.UnremovableTypes parameter is left out of the expected set,
 * and the screen shows one more row for this device. The first removable device is removed through
 * its row's button and the confirmation dialog. The screen is then closed and opened again to
 * check that the device stays gone. The names and removeButtonOf helpers read rows by position:
 * the second child of each row must be the name.
 */
package app.norvator.tv.norvator.logged_devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The connected devices screen as settings opens it: the account's devices of the data file that
 * may be removed, and this one; removing one is gone on the next load.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoggedDevicesActivityTest {

    /**
     * Started once for the class and stopped after it.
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
    public void listsTheRemovableDevicesAndRemovesOne() throws Exception {
        JsonObject data = AppSession.data();
        // Types are split on plain commas, so an entry with spaces around a comma keeps those
        // spaces and matches only a type spelled the same way.
        List<String> unremovable = Arrays.asList(data.getAsJsonObject("parameters").get("Devices.UnremovableTypes").getAsString().split(","));
        List<String> removable = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!unremovable.contains(d.get("type").getAsString())) removable.add(d.get("name").getAsString());
        }
        // At least one removable device is needed, because the first one is the device the test
        // removes.
        assertFalse(removable.isEmpty());
        String gone = removable.get(0);

        AndroidHost host = AndroidHost.loggedIn();
        Activity screen = open(host);
        List<String> names = names(screen);
        // This device (the one logged in now) and the data file's removable ones; no unremovable one.
        assertEquals(names.toString(), removable.size() + 1, names.size());
        // containsAll only checks presence. Together with the size check above, it leaves exactly
        // one extra row, which is this device.
        assertTrue(names.toString(), names.containsAll(removable));

        // The row's button does not remove the device at once; it opens a confirmation
        // AlertDialog, and its positive button is clicked next.
        removeButtonOf(screen, gone).performClick();
        // The dialog can appear only after further main-thread work, so the test waits until it is
        // the latest dialog and is showing.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes away only after the removal completes, so its absence is awaited rather
        // than asserted at once.
        host.runUntil(() -> !names(screen).contains(gone));
        assertFalse(names(screen).contains(gone));

        // The next load of the screen has it no more.
        screen.finish();
        // Waits until the finished screen has left the top, so the next open starts from the
        // activity below it.
        host.runUntil(() -> host.top() != screen);
        List<String> again = names(open(host));
        // This device stays and the removed one is gone, so the count equals removable.size().
        // With three removable devices the first load showed four rows and this one shows three.
        assertEquals(again.toString(), removable.size(), again.size());
        assertFalse(again.contains(gone));
    }

    /**
     * Starts the screen from the current top activity and waits until at least one row exists,
     * because the list fills only after loading.
     */
    private static Activity open(AndroidHost host) {
        Activity screen = host.startFromTop(new Intent(host.top(), LoggedDevicesActivity.class));
        host.runUntil(() -> !names(screen).isEmpty());
        return screen;
    }

    /**
     * Reads only the rows currently attached to the RecyclerView and takes each row's second child
     * as its name TextView. Rows that are not attached are not counted.
     */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.listDevices);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /**
     * Finds the row by the same name position that names uses. The row must hold exactly one
     * ImageButton; a layout with more image buttons fails the assertion.
     */
    private static View removeButtonOf(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.listDevices);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (name.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                List<ImageButton> buttons = new ArrayList<>();
                AndroidHost.collect(row, ImageButton.class, buttons);
                assertEquals("a remove button on " + name, 1, buttons.size());
                return buttons.get(0);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
