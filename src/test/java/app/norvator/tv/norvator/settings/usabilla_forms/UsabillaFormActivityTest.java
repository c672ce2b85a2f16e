/*
 * Drives the settings screen's feedback row through Robolectric. A logged-in host opens settings,
 * clicks the row and waits for the form screen. It then fills the form's single text field and
 * presses its first button. The test passes when settings is on top again and the newest entry of
 * Usabilla.sentForms() holds the typed text at index 1. The OperatorServer is shared by the class,
 * started before its tests and stopped after them.
 */
package app.norvator.tv.norvator.settings.usabilla_forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.settings.SettingsActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.usabilla.sdk.ubform.Usabilla;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The settings screen's feedback row: the form screen opens with the feedback form in it, and a
 * sent form reaches the feedback service (its stand-in keeps it) and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2400dp")
public class UsabillaFormActivityTest {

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
    public void theFeedbackRowOpensTheFormAndSendsIt() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity settings = SettingsActivityTest.openSettings(host);
        SettingsBinding rows = SettingsActivityTest.binding(settings);
        rows.usabillaFormsView.performClick();
        Activity form = host.waitFor(UsabillaFormActivity.class);

        List<EditText> fields = new ArrayList<>();
        // collect only appends, so the list is emptied on each pass; otherwise fields found on
        // earlier passes would be counted again.
        host.runUntil(() -> {
            fields.clear();
            AndroidHost.collect(form.getWindow().getDecorView(), EditText.class, fields);
            return !fields.isEmpty();
        });
        assertEquals("the form's text field", 1, fields.size());
        fields.get(0).setText("Great guide");
        List<Button> buttons = new ArrayList<>();
        AndroidHost.collect(form.getWindow().getDecorView(), Button.class, buttons);
        // This is the first shown Button in layout order; with none shown, get(0) throws.
        buttons.get(0).performClick();

        // Settings returns to the top only after the host has finished the form screen, so this
        // wait also shows the form closed.
        host.waitFor(SettingsActivity.class);
        List<String[]> sent = Usabilla.sentForms();
        assertTrue("no form sent", !sent.isEmpty());
        assertEquals("Great guide", sent.get(sent.size() - 1)[1]);
    }
}
