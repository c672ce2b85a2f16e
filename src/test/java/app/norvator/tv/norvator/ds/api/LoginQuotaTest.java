package app.norvator.tv.norvator.ds.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.norvator.tv.norvator.datasource.AppPreferences;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.operator.OperatorServer;

/**
 * The login with the stored pair hash that LoginPresenter makes (LoginApi.getQuota on
 * login.aspx): 0 when the server takes it, 1 when it answers Forbidden (LoginPresenter then
 * clears the credentials and pairs again), 2 for any other failure (the error dialog).
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class LoginQuotaTest {

    @Test
    public void storedPairHashLogsInAWrongSecretIsForbiddenAndNoServerIsAnotherError() throws Exception {
        OperatorServer server = AppSession.startServer();
        boolean running = true;
        try {
            ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
            services.getServiceProvider().setBaseUrl(AppSession.await(services.getLoginApi().requestBaseUrl(s -> s)));
            JsonObject account = AppSession.data().getAsJsonObject("account");
            // As LoginChallengeHandler after a box-code pairing: the pair hash is stored.
            PairHash pair = AppSession.await(services.getPairingApi().pairByBoxCode(account.get("boxCode").getAsString(), false));
            AppPreferences store = services.getAppPreferences();
            store.savePairHash(pair, 0);

            LoginApi login = services.getLoginApi();
            assertEquals(Integer.valueOf(0), AppSession.await(login.getQuota(store.getSessionId(), store.getUserId())));
            assertEquals(Integer.valueOf(1), AppSession.await(login.getQuota(store.getSessionId() + "x", store.getUserId())));

            server.stop();
            running = false;
            assertEquals(Integer.valueOf(2), AppSession.await(login.getQuota(store.getSessionId(), store.getUserId())));
        } finally {
            if (running) server.stop();
        }
    }
}
