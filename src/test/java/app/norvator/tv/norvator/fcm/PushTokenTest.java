/*
 * Logs in through AndroidHost against a stub operator server, then checks that the Firebase token
 * is registered on the server and stored in the app's preferences.
 */
package app.norvator.tv.norvator.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import stubs.operator.OperatorServer;

/** The push token after login (LoginPresenter.completeLogin → MyFirebaseInstanceIDService): kept
 *  by the app and registered with the server, which addresses the device's push messages to it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTokenTest {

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
    public void loginStoresAndRegistersThePushToken() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        // Registration runs after login, so the test waits until the server lists the token, then
        // asserts that it is the only token registered.
        host.runUntil(() -> server.pushTokens().contains(token), 10);
        assertEquals(Collections.singletonList(token), server.pushTokens());
        // The app preferences must hold the same token and report it as registered.
        assertEquals(token, ExApplication.getDataManager().getAppPreferences().getFcmToken());
        assertTrue(ExApplication.getDataManager().getAppPreferences().isFcmRegistered());
    }
}
