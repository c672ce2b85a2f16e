/*
 * Starts the app fresh, waits for the password login and starts the box-code screen from there. A
 * code with its first digit changed must show the incorrect-code error and keep the screen open.
 * The account's box code must close the screen with RESULT_OK and leave the login gate logged in.
 * No button is pressed: setting the field's text alone starts each check, so the test waits on the
 * error or on the finish.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The box-code login screen, opened from the login screens of the started app as
 * LoginActivity.startLoginMethod opens a login method: a wrong code shows the error, the box code
 * of the server's account pairs the device and closes the screen with OK.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DigitLoginActivityTest {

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
    public void theAccountsBoxCodeLogsIn() throws Exception {
        AppSession.freshProcess();
        String boxCode = AppSession.data().getAsJsonObject("account").get("boxCode").getAsString();
        // Changes only the first digit: a code starting with 1 gets a 2 and any other code gets a
        // 1, so "1234" becomes "2234" and "5678" becomes "1678". The wrong code always differs and
        // keeps its length.
        String wrong = boxCode.startsWith("1") ? "2" + boxCode.substring(1) : "1" + boxCode.substring(1);
        AndroidHost host = new AndroidHost();
        host.launch();
        Activity login = host.waitFor(PassLoginActivity.class);

        Activity digit = host.startFromTop(new Intent(login, DigitLoginActivity.class));
        TextInputLayout layout = first(digit, TextInputLayout.class);
        EditText code = first(digit, EditText.class);
        code.setText(wrong);
        String error = digit.getString(R.string.incorrect_pair_code);
        // The check runs after typing, so the error is awaited.
        host.runUntil(() -> layout.getError() != null);
        assertEquals(error, String.valueOf(layout.getError()));
        assertFalse(digit.isFinishing());

        code.setText(boxCode);
        // Finishing or already destroyed both count as closed, because the screen may be past
        // finishing by the time the wait ends.
        host.runUntil(() -> digit.isFinishing() || digit.isDestroyed());
        assertTrue("the box code did not log in", digit.isFinishing() || digit.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(digit).getResultCode());
        assertTrue(ExApplication.getDataManager().getLoginGate().isLoggedIn());
    }

    /**
     * Returns the first view of the type in the window's tree and fails the test when there is
     * none.
     */
    private static <T> T first(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), type, views);
        assertFalse("no " + type.getSimpleName() + " on " + activity, views.isEmpty());
        return views.get(0);
    }
}
