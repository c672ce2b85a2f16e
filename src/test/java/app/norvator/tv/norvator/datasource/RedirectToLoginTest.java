package app.norvator.tv.norvator.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;
import stubs.operator.OperatorServer;

/**
 * A call that the server answers with its 302 to login.aspx (no session yet): the app's HTTP
 * client tells the app by its local "Redirect" broadcast (which ExApplication turns into a new
 * login), and the call itself fails instead of giving data.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class RedirectToLoginTest {

    private OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCallWithoutSessionBroadcastsTheRedirectAndFails() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceComponent services = AppSession.appServices(app);
        services.getServiceProvider().setBaseUrl(AppSession.await(services.getLoginApi().requestBaseUrl(s -> s)));

        AtomicInteger redirects = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                redirects.incrementAndGet();
            }
        }, new IntentFilter(HttpClientFactory.redirectAction));

        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        services.getProgramApi().getAllChannels().subscribe(value::set, error::set);
        assertTrue("the call neither failed nor broadcast", AppSession.waitFor(() -> error.get() != null && redirects.get() > 0));

        assertEquals(null, value.get());
        assertEquals(1, redirects.get());
        assertTrue(String.valueOf(error.get()), error.get() instanceof HttpException);
        assertEquals(302, ((HttpException) error.get()).code());
    }
}
