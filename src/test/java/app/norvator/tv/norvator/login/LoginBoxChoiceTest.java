/*
 * Adds a second box to the account by copying the first device with its own serial and name,
 * serves that data from a temporary file, and logs in once so that an earlier start exists. A
 * second, fresh start then reaches the box selection screen instead of the homepage. Its spinner
 * holds three entries: the two boxes and the no-box choice. Picking index 2 lets the start go on,
 * and the stored logged device must be the added box.
 */
package app.norvator.tv.norvator.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivity;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The login's box choice (set-top box on, the server's LPVR.Remote.Recording known from an earlier
 * start, two boxes on the account): the login asks which box, and after the pick the start goes on
 * to the homepage with that box stored.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StbSelectionActivityTest.StbApp.class)
public class LoginBoxChoiceTest {

    /**
     * Started inside the test because it needs the changed data; stopped after it.
     */
    private OperatorServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginAsksForTheBoxAndTheStartGoesOn() throws Exception {
        JsonObject data = AppSession.data();
        // deepCopy leaves the original device entry unchanged when the copy gets its own serial
        // and name.
        JsonObject box = data.getAsJsonArray("devices").get(0).getAsJsonObject().deepCopy();
        box.addProperty("serial", "stb-0009");
        box.addProperty("name", "Bedroom box");
        data.getAsJsonArray("devices").add(box);
        Path file = Files.createTempFile("operator", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = OperatorServer.start(0, file);
        System.setProperty("operator.idx.url", server.idxUrl());
        // This first login is the earlier start that the box choice needs.
        AndroidHost.loggedIn();

        // The app started again: its login (with the stored account) asks which box.
        AppSession.freshProcess();
        AndroidHost host = new AndroidHost();
        host.launch();
        Activity selection = host.waitFor(StbSelectionActivity.class);
        // The spinner and its adapter can appear only after loading, so both are awaited before
        // use.
        host.runUntil(() -> StbSelectionActivityTest.spinner(selection) != null && StbSelectionActivityTest.spinner(selection).getAdapter() != null);
        Spinner spinner = StbSelectionActivityTest.spinner(selection);
        // Two boxes plus the no-box entry.
        assertEquals(3, spinner.getAdapter().getCount());
        assertTrue(AndroidHost.shownTexts(selection).contains(selection.getString(R.string.stb_none)));
        // Choosing an entry is enough for the start to go on; no confirm button is pressed.
        spinner.setSelection(2);

        host.waitFor(M7DiscoveryActivity.class);
        // stb-0009 is the serial given to the added box above.
        assertEquals("stb-0009", ExApplication.getDataManager().getAppPreferences().getLoggedDevice().getId());
    }
}
