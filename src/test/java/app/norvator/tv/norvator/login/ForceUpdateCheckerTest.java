/*
 * Logs in through AppSession against the operator server, waits until the parameters are stored,
 * then drives ForceUpdateChecker directly. isUpdateRequired is probed at the server's minimum and
 * at one below and one above it, which pins the boundary: only a version below the minimum needs
 * an update. launchForceUpdateOrRun is called twice against one counter. At the minimum it runs
 * the callback and starts nothing. Below the minimum it starts the configured update class with
 * the new-task and clear-task flags and does not run the callback.
 */
package app.norvator.tv.norvator.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.operator.OperatorServer;

/**
 * The forced update: the server's Android.MinimumAppVersion, stored by the parameters call the
 * app makes after login, against the installed version; only a required update opens the update
 * screen (as a new, cleared task), otherwise the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class ForceUpdateCheckerTest {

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
    public void theServersMinimumVersionDecidesAndOnlyARequiredUpdateOpensTheUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceComponent services = AppSession.appServices(app);
        AppSession.logIn(services, server);
        // Read from the same data file that the server serves, so the expected boundary follows
        // the data.
        int minimum = AppSession.data().getAsJsonObject("parameters").get("Android.MinimumAppVersion").getAsInt();

        AtomicBoolean stored = new AtomicBoolean();
        // The test takes the run of this main-thread task as the sign that the parameters have
        // been stored.
        services.getSystemInfo().runOnMainThread(() -> stored.set(true));
        assertTrue("the parameters were not stored", AppSession.waitFor(stored::get));

        ForceUpdateChecker checker = new ForceUpdateChecker(services);
        // With a minimum of 10, version 9 needs the update while 10 and 11 do not; a version equal
        // to the minimum counts as up to date.
        assertTrue(checker.isUpdateRequired(minimum - 1));
        assertFalse(checker.isUpdateRequired(minimum));
        assertFalse(checker.isUpdateRequired(minimum + 1));

        // The update screen class comes from the config repository, so the check below follows
        // whatever class that repository returns.
        Class<?> updateScreen = services.getConfigRepository().getForceUpdateClass();
        AtomicInteger ran = new AtomicInteger();
        checker.launchForceUpdateOrRun(app, ran::incrementAndGet, updateScreen, minimum);
        // The callback ran once and no activity was started.
        assertEquals(1, ran.get());
        assertNull(shadowOf(app).getNextStartedActivity());

        checker.launchForceUpdateOrRun(app, ran::incrementAndGet, updateScreen, minimum - 1);
        // The counter is still 1, because a required update does not run the callback.
        assertEquals(1, ran.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the update screen was not opened", started);
        assertEquals(updateScreen.getName(), started.getComponent().getClassName());
        int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set and ignores any other flags on the
        // intent.
        assertEquals(taskFlags, started.getFlags() & taskFlags);
    }
}
