package app.norvator.tv.norvator.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The parental control screen as settings opens it: the switch shows the account's PIN state of
 * the data file; turning it off (the PIN screen first) is kept by the server, so the next load
 * shows it off.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ParentalControlActivityTest {

    private static OperatorServer server;

    // One server per test: each changes the account's PIN.
    @Before
    public void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsThePinStateAndTurnsThePinOff() throws Exception {
        JsonObject account = AppSession.data().getAsJsonObject("account");
        assertTrue("the data file's PIN is on", account.get("pinEnabled").getAsBoolean());

        AndroidHost host = AndroidHost.loggedIn();
        Activity screen = open(host);
        SwitchCompat enabled = pinSwitch(screen);
        assertTrue(enabled.isChecked());

        // Off asks for the PIN first; the right one turns it off.
        enabled.performClick();
        Activity pinScreen = host.waitFor(ParentalPinActivity.class);
        ((EditText) pinScreen.findViewById(R.id.pin_edit_text)).setText(account.get("pin").getAsString());
        host.runUntil(() -> host.top() == screen && !pinSwitch(screen).isChecked());
        assertFalse(pinSwitch(screen).isChecked());

        // The next load of the screen reads it off from the server.
        screen.finish();
        host.runUntil(() -> host.top() != screen);
        Activity again = open(host);
        assertFalse(pinSwitch(again).isChecked());
    }

    /** An account without a PIN yet: the user turns parental control on, the PIN screen asks for
     *  a new PIN, and the PIN entered twice is the server's. */
    @Test
    public void turningOnWithoutAPinAsksForANewOneAndKeepsIt() throws Exception {
        JsonObject data = AppSession.data();
        data.getAsJsonObject("account").addProperty("pin", "");
        Path file = Files.createTempFile("operator", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = OperatorServer.start(0, file);
        Files.delete(file);
        System.setProperty("operator.idx.url", server.idxUrl());

        AndroidHost host = AndroidHost.loggedIn();
        Activity screen = open(host);
        assertFalse("the switch is on without a PIN", pinSwitch(screen).isChecked());
        pinSwitch(screen).performClick();
        Activity pinScreen = host.waitFor(ParentalPinActivity.class);
        host.runUntil(() -> !progressShown(pinScreen));
        TextView title = pinScreen.findViewById(R.id.title_text);
        assertEquals(pinScreen.getString(R.string.new_parental_pin), title.getText().toString());
        EditText input = pinScreen.findViewById(R.id.pin_edit_text);
        input.setText("4321");
        host.runUntil(() -> pinScreen.getString(R.string.repeat_parental_pin).contentEquals(title.getText()));
        input.setText("4321");
        host.runUntil(() -> host.top() == screen && pinSwitch(screen).isChecked());
        assertTrue(pinSwitch(screen).isChecked());
        assertEquals("4321", AppSession.await(ExApplication.getDataManager().getSessionApi().getSessionToken()));
    }

    /** As SettingsActivity.onParentalControlClick; loaded once the progress bar is gone. */
    private static Activity open(AndroidHost host) {
        Activity screen = host.startFromTop(new Intent(host.top(), ParentalControlActivity.class));
        host.runUntil(() -> !progressShown(screen));
        assertFalse("the PIN state did not load", progressShown(screen));
        return screen;
    }

    private static boolean progressShown(Activity screen) {
        List<android.support.v4.widget.ContentLoadingProgressBar> bars = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), android.support.v4.widget.ContentLoadingProgressBar.class, bars);
        return !bars.isEmpty();
    }

    private static SwitchCompat pinSwitch(Activity screen) {
        List<SwitchCompat> switches = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), SwitchCompat.class, switches);
        assertEquals(1, switches.size());
        return switches.get(0);
    }
}
