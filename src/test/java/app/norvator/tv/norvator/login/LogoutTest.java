/*
 * Logs in through AndroidHost, opens the drawer row labelled with the log-out string, confirms the
 * dialog it shows, logs in again on the password screen and waits for the homepage. The operator
 * server is shared by the class.
 */
package app.norvator.tv.norvator.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.operator.OperatorServer;

/**
 * The drawer's "Log out" row and its confirmation: the login screen comes, and logging in there
 * again leads back to the homepage.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LogoutTest {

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
    public void logOutThenLogInAgainLandsOnTheHomepage() throws Exception {
        JsonObject account = AppSession.data().getAsJsonObject("account");
        AndroidHost host = AndroidHost.loggedIn();

        // openFromDrawer returns the activity that the row opened, and it must be a LoginActivity.
        Activity login = host.openFromDrawer(host.top().getString(R.string.log_out));
        assertTrue("the row opened " + login, login instanceof LoginActivity);
        // The confirmation is taken as the latest shown dialog, so any dialog shown after it would
        // be taken instead.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confirmation, the password login screen opens.
        Activity again = host.waitFor(PassLoginActivity.class);
        AndroidHost.typeAndSubmit(again, account.get("login").getAsString(), account.get("password").getAsString());
        host.waitFor(M7DiscoveryActivity.class);
    }
}
