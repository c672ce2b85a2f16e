/*
 * Runs ChallengeLoginPresenter directly against the operator server, with a recording Screen in
 * place of the login activity, through four stages in one test. Each stage clears the recorded
 * calls, starts a login, waits until the expected number of calls has arrived and compares them in
 * order. The base URL is fetched from the login API and set on the service provider before any
 * login. Success is judged by the session id and user id in app preferences: the refused logins
 * leave the session id null and the accepted ones fill both.
 */
package app.norvator.tv.norvator.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.login.base.LoginContract;
import app.norvator.tv.norvator.login.login_types.norvator.ChallengeLoginPresenter;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import io.reactivex.Maybe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The password and box-code login of PassLoginActivity/DigitLoginActivity (ChallengeLoginPresenter
 * with LoginChallengeHandler) against the replacement server: empty fields stop before any
 * request, a refused user or password shows the error dialog, and an accepted one stores the pair
 * hash and finishes with success.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class ChallengeLoginPresenterTest {

    /**
     * A new server for each test, started before it and stopped after it.
     */
    private OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the login screen is told. */
    private static final class Screen implements LoginContract.View2 {
        /**
         * Each callback the presenter makes is appended here in order, so the assertions can
         * compare the exact sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void setLoading(boolean loading) { calls.add("loading " + loading); }
        /**
         * Always reports a phone, not a tablet.
         */
        @Override public boolean isTablet() { return false; }
        /**
         * Records the pair hash's error value, not the hash itself.
         */
        @Override public void finishWithHash(PairHash pairHashResult) { calls.add("hash " + pairHashResult.getError()); }
        @Override public void finishWithSuccess() { calls.add("success"); }
        @Override public void showErrorDialog() { calls.add("error dialog"); }
    }

    @Test
    public void emptyFieldsRefusedCredentialsAndAcceptedLoginsEndAsTheHandlerSays() throws Exception {
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        // requestBaseUrl(s -> s) passes the URL through unchanged. AppSession.await takes its
        // result before it is set as the base URL.
        services.getServiceProvider().setBaseUrl(AppSession.await(services.getLoginApi().requestBaseUrl(s -> s)));
        JsonObject account = AppSession.data().getAsJsonObject("account");
        String login = account.get("login").getAsString();
        String password = account.get("password").getAsString();

        Screen screen = new Screen();
        // Maybe.never() is a source that never emits and never completes.
        ChallengeLoginPresenter presenter = new ChallengeLoginPresenter(services, screen, Maybe.never());

        // An empty password and a null login each give only the error dialog, with no loading
        // call, so no request was started.
        presenter.loginWithCredentials(login, "");
        presenter.loginWithCredentials(null, password);
        assertEquals(List.of("error dialog", "error dialog"), screen.calls);

        screen.calls.clear();
        // A wrong password gives a loading call and then the error dialog. The answer arrives
        // asynchronously, so the test waits until two calls are recorded.
        presenter.loginWithCredentials(login, password + "x");
        assertTrue(AppSession.waitFor(() -> screen.calls.size() == 2));
        presenter.loginWithCredentials(login + "x", password);
        assertTrue(AppSession.waitFor(() -> screen.calls.size() == 4));
        assertEquals(List.of("loading true", "error dialog", "loading true", "error dialog"), screen.calls);
        // Neither refused login stored a session.
        assertNull(services.getAppPreferences().getSessionId());

        screen.calls.clear();
        // The right credentials give loading and then success, with no finishWithHash call.
        presenter.loginWithCredentials(login, password);
        assertTrue(AppSession.waitFor(() -> screen.calls.size() == 2));
        assertEquals(List.of("loading true", "success"), screen.calls);
        // Kept to compare with the secret that the pairing below stores.
        String firstSecret = services.getAppPreferences().getSessionId();
        assertTrue(firstSecret != null && !firstSecret.isEmpty());
        assertTrue(services.getAppPreferences().getUserId() != null && !services.getAppPreferences().getUserId().isEmpty());

        screen.calls.clear();
        // The box code logs in the same way and replaces the stored session id with a different
        // one.
        presenter.loginWithPairingCode(account.get("boxCode").getAsString());
        assertTrue(AppSession.waitFor(() -> screen.calls.size() == 2));
        assertEquals(List.of("loading true", "success"), screen.calls);
        assertTrue("a new pairing gives a new secret", !firstSecret.equals(services.getAppPreferences().getSessionId()));
    }
}
