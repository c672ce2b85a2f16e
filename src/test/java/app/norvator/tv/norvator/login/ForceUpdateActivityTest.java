/*
 * Writes a copy of the data file whose minimum app version is one above the app's, starts an
 * operator server on it and points the app at that server through the operator.idx.url system
 * property. The test starts the app from the launcher, logs in with the account's credentials and
 * waits for the update screen. It checks that the screen stays open and shows its message.
 * Clicking the update button must start a VIEW intent with the market scheme. The temporary file
 * is created before the server starts and deleted after it stops.
 */
package app.norvator.tv.norvator.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.operator.OperatorServer;

/**
 * The app started from its launcher against a server whose Android.MinimumAppVersion is above the
 * app's version: after login the splash screen opens the update screen instead of the homepage,
 * it stays there, and its button opens the store listing.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ForceUpdateActivityTest {

    /** The version code the app passes to ForceUpdateChecker (AppDependenciesModule, SplashActivity). */
    private static final int APP_VERSION = 1541436317;

    /**
     * Shared by the class; it serves the changed data from the temporary file.
     */
    private static OperatorServer server;
    /**
     * Temporary copy of the data with the raised minimum, deleted in stopServer.
     */
    private static Path dataFile;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject data = AppSession.data();
        // APP_VERSION + 1 puts the minimum one above the app's version, which makes the update
        // required.
        data.getAsJsonObject("parameters").addProperty("Android.MinimumAppVersion", APP_VERSION + 1);
        dataFile = Files.createTempFile("operator-force-update", ".json");
        Files.write(dataFile, data.toString().getBytes(StandardCharsets.UTF_8));
        server = OperatorServer.start(0, dataFile);
        // The system property carries this server's address to the app. It is set here, before the
        // test launches the app.
        System.setProperty("operator.idx.url", server.idxUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(dataFile);
    }

    @Test
    public void aMinimumAboveTheAppsVersionStopsAtTheUpdateScreen() throws Exception {
        AppSession.freshProcess();
        JsonObject account = AppSession.data().getAsJsonObject("account");
        AndroidHost host = new AndroidHost();
        host.launch();
        AndroidHost.typeAndSubmit(host.waitFor(PassLoginActivity.class), account.get("login").getAsString(), account.get("password").getAsString());

        Activity update = host.waitFor(ForceUpdateActivity.class);
        // isFinishing being false means the screen did not close itself and let the start
        // continue.
        assertFalse("the update screen let the app go on", update.isFinishing());
        assertTrue("the screen says why", AndroidHost.shownTexts(update).contains(update.getString(R.string.force_update_message)));

        AndroidHost.clickLabelled(update, R.string.update);
        // Robolectric records started activities instead of running them, so the store intent is
        // read from the application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the button opened nothing", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the action and the scheme are checked, not the rest of the link.
        assertEquals("market", store.getData().getScheme());
    }
}
