/*
 * Runs the app's login flow against the replacement operator server, which both tests share. The
 * server is started once on any free port, its idx URL is handed over as the operator.idx.url
 * system property, and the account is read from the server's data file. Each test builds its own
 * AndroidHost, launches the app and waits for the password login screen. One test logs in with the
 * right password and expects the introduction over the homepage; the other submits a wrong
 * password and expects the login screen to stay, showing the error.
 */
package app.norvator.tv.norvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;
import app.norvator.tv.norvator.testing.AndroidHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

import stubs.operator.OperatorServer;

/**
 * Start flow against the replacement operator server: the launcher activity, login by password,
 * and the homepage. The test plays Android's part only: it starts each activity the app asks for,
 * hands results back to the caller, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartFlowTest {

    private static OperatorServer server;
    private static JsonObject account;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not clash on a fixed one.
        server = OperatorServer.start(0);
        // Set before any test launches the app, since the URL is not known until the server has
        // started.
        System.setProperty("operator.idx.url", server.idxUrl());
        // Only the data file's account object is kept; both tests take its login and password.
        account = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/operator.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("account");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void passwordLoginLandsOnTheHomepage() {
        AndroidHost host = new AndroidHost();
        host.launch();
        Activity login = host.waitFor(PassLoginActivity.class);
        AndroidHost.typeAndSubmit(login, account.get("login").getAsString(), account.get("password").getAsString());

        // The first time, the introduction shows on top of the homepage.
        host.waitFor(IntroductionActivity.class);
        assertTrue("homepage below the introduction", host.below() instanceof M7DiscoveryActivity);
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheError() {
        AndroidHost host = new AndroidHost();
        host.launch();
        Activity login = host.waitFor(PassLoginActivity.class);
        List<EditText> fields = new ArrayList<>();
        // The checks below take the first collected field as the login field and the second as the
        // password field.
        AndroidHost.collect(login.getWindow().getDecorView(), EditText.class, fields);
        // Each field says what goes in it, and the password is hidden as it is typed.
        assertEquals(login.getString(R.string.login_hint), fields.get(0).getHint().toString());
        assertEquals(login.getString(R.string.password_hint), fields.get(1).getHint().toString());
        assertTrue(fields.get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The prefix gives a password that cannot equal the right one: demo1234 becomes
        // not-demo1234.
        AndroidHost.typeAndSubmit(login, account.get("login").getAsString(), "not-" + account.get("password").getAsString());

        // If no string of that name exists, getIdentifier gives 0 and getString throws
        // Resources.NotFoundException.
        String error = login.getString(login.getResources().getIdentifier("wrong_login_or_password", "string", login.getPackageName()));
        host.runUntil(() -> shownError(login.getWindow().getDecorView(), error));
        assertTrue("the login screen shows: " + error, shownError(login.getWindow().getDecorView(), error));
        // Staying means the login activity is neither finishing nor replaced: by identity, it is
        // still the top one.
        assertFalse(login.isFinishing());
        assertTrue(host.top() == login);
    }

    private static boolean shownError(View root, String error) {
        List<TextInputLayout> layouts = new ArrayList<>();
        AndroidHost.collect(root, TextInputLayout.class, layouts);
        for (TextInputLayout layout : layouts) {
            // The null check comes first because String.contentEquals throws on null;
            // contentEquals compares text only, so a styled error still matches.
            if (layout.getError() != null && error.contentEquals(layout.getError())) return true;
        }
        return false;
    }
}
