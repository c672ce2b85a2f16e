/*
 * Drives the no-connection flow under Robolectric with one operator server for the whole class.
 * The test calls report(false), waits for NoConnectionActivity and taps its retry label, and
 * checks that the screen stays open while still offline. It then calls report(true) and expects
 * M7DiscoveryActivity on top and the no-connection screen finishing or gone. report changes the
 * active network before sending the connectivity broadcast, so a receiver that queries
 * ConnectivityManager during the broadcast sees the new state.
 */
package app.norvator.tv.norvator.no_connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.operator.OperatorServer;

/**
 * A lost connection on the homepage opens the no-connection screen with its retry button; the
 * connection back closes it and the homepage is on top again.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoConnectionActivityTest {

    /**
     * Shared by every test of the class; it is started before them and stopped after them.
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
    public void aLostConnectionShowsTheScreenUntilTheConnectionIsBack() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();

        report(false);
        Activity screen = host.waitFor(NoConnectionActivity.class);
        AndroidHost.clickLabelled(screen, R.string.try_again);
        // A retry while the network is still down must leave the screen open.
        assertFalse("the screen closed while offline", screen.isFinishing());

        report(true);
        host.waitFor(M7DiscoveryActivity.class);
        // Either state passes, since the screen may be finished but not yet destroyed when the
        // homepage is back on top.
        assertTrue(screen.isFinishing() || screen.isDestroyed());
    }

    /** As the system does: the active network changes, then the connectivity broadcast. */
    private static void report(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, type wifi, subtype 0, available true and the
        // coarse state; both states follow connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // This is sent only after the network info is set, so a receiver that reads the active
        // network on this broadcast gets the new value.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
