/*
 * Turns on the set-top box feature through a test application flavor, then walks the user's path
 * from Settings' choose-STB row to a picked box. chooseBox is public and static so other tests can
 * reuse it. It opens Settings from the top, finds its data binding and taps the row. Then it waits
 * for the selection screen's Spinner and its adapter, and checks that the screen stays open while
 * only the first row is selected. Finally it selects the named box and waits for Settings to
 * return. The test then compares the stored logged device's id with the box's serial.
 */
package app.norvator.tv.norvator.stb.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Spinner;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * Choosing a box from Settings' "choose STB" row (set-top box on): the screen lists the account's
 * boxes (capi devices t=stb) after "no box", waits for the user's pick, stores it and closes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StbSelectionActivityTest.StbApp.class)
public class StbSelectionActivityTest {

    /** This flavor with the set-top box switched on. */
    public static class StbApp extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            return new AppConfig() {
                @Override
                public boolean isFeatureStb() {
                    return true;
                }
            };
        }
    }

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
    public void theScreenWaitsForThePickAndStoresTheBox() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // The test relies on the data file listing an stb device first; the assertion below fails
        // early if it does not.
        JsonObject box = AppSession.data().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("stb", box.get("type").getAsString());
        chooseBox(host, box.get("name").getAsString());
        assertEquals(box.get("serial").getAsString(), ExApplication.getDataManager().getAppPreferences().getLoggedDevice().getId());
    }

    /** Settings' "choose STB" row tapped, then the box picked in the list as the user does. */
    public static void chooseBox(AndroidHost host, String name) {
        Activity settings = host.startFromTop(new Intent(host.top(), SettingsActivity.class));
        // The last NestedScrollView whose binding is a SettingsBinding wins; if none matches, rows
        // stays null and reading chooseStbView throws.
        SettingsBinding rows = null;
        List<NestedScrollView> roots = new ArrayList<>();
        AndroidHost.collect(settings.getWindow().getDecorView(), NestedScrollView.class, roots);
        for (NestedScrollView root : roots) if (DataBindingUtil.getBinding(root) instanceof SettingsBinding) rows = DataBindingUtil.getBinding(root);
        View row = rows.chooseStbView;
        // Waits until a click listener is set, since performClick on a row without one does
        // nothing.
        host.runUntil(row::hasOnClickListeners);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity selection = host.waitFor(StbSelectionActivity.class);
        host.runUntil(() -> spinner(selection) != null && spinner(selection).getAdapter() != null);
        Spinner spinner = spinner(selection);
        // Laid out, the Spinner reports its first row ("no box") by itself: the screen stays.
        host.runUntil(() -> false, 2);
        assertSame(selection, host.top());
        assertTrue(AndroidHost.shownTexts(selection).toString(), AndroidHost.shownTexts(selection).contains(selection.getString(R.string.stb_none)));

        // The loop keeps the last row whose device name matches; e.g. with rows "no box", "Den",
        // "Attic" and name Attic, position is 2.
        int position = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(((LoggedDevice) spinner.getAdapter().getItem(i)).getName())) position = i;
        }
        // Row 0 is excluded, so a box is never taken from the first row.
        assertTrue("no box " + name + " in the list", position > 0);
        spinner.setSelection(position);
        // Selecting a row closes the screen, so Settings must come back to the top.
        host.runUntil(() -> host.top() == settings);
        assertSame(settings, host.top());
    }

    /** The screen's box list, once shown. */
    public static Spinner spinner(Activity screen) {
        // Returns the first shown Spinner in layout order, or null before one is shown, which lets
        // callers use it in runUntil conditions.
        List<Spinner> spinners = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), Spinner.class, spinners);
        return spinners.isEmpty() ? null : spinners.get(0);
    }
}
