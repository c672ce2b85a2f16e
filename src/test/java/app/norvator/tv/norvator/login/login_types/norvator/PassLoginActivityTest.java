/*
 * Logs in through AndroidHost, then looks through every dialog shown so far for one whose message
 * text equals the play-services-missing string. A dialog without the standard message view is
 * passed over.
 */
package app.norvator.tv.norvator.login.login_types.norvator;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import nl.wellaria.gelsennettv.R;

import stubs.operator.OperatorServer;

/**
 * Login with Google Play services on the device (the flavor needs them for push and casting): the
 * login screens and the homepage show no "Play services missing" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PassLoginActivityTest {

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
    public void loginShowsNoPlayServicesDialog() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        String missing = host.top().getString(R.string.play_services_missing);
        // getShownDialogs includes dialogs shown earlier in the run, not only the one on screen
        // now, so a dialog already dismissed on a login screen is still checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            assertFalse("dialog: " + missing, message != null && missing.contentEquals(message.getText()));
        }
    }
}
