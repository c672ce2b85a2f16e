package app.norvator.tv.norvator.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.norvator.tv.norvator.AppModule;
import app.norvator.tv.norvator.DaggerAppComponent;
import app.norvator.tv.norvator.datasource.HttpClientFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.MemoryCache;
import app.norvator.tv.norvator.ds.models.login.PairHash;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.operator.OperatorServer;

/** What the tests share: the server's data file, the app's own way in, and bounded waits. */
public final class AppSession {

    private AppSession() {
    }

    /** The ServiceComponent as ExApplication.createAppComponent builds it (DaggerAppComponent). */
    public static ServiceComponent appServices(Application app) {
        freshProcess();
        return DaggerAppComponent.builder().appModule(new AppModule(app)).build().getDataManager();
    }

    /** Drops what a new app process would not have: the sandbox keeps static state between tests
     *  (the memory cache of channels and the like, the HTTP clients). */
    public static void freshProcess() {
        MemoryCache.clear();
        HttpClientFactory.clearCache();
    }

    private static OperatorServer server;

    /** Starts the replacement server and points the app's IDX setting at it. */
    public static OperatorServer startServer() throws IOException {
        server = OperatorServer.start(0);
        System.setProperty("operator.idx.url", server.idxUrl());
        return server;
    }

    /** The server started last. */
    public static OperatorServer server() {
        return server;
    }

    public static JsonObject data() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/operator.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** As SplashPresenter.fetchBaseUrl (the IDX answer becomes the base URL), then as
     *  ChallengeLoginPresenter.loginWithCredentials (password pairing, the password first) and
     *  LoginChallengeHandler.handle. */
    public static void logIn(ServiceComponent services, OperatorServer server) throws IOException {
        JsonObject account = data().getAsJsonObject("account");
        String baseUrl = await(services.getLoginApi().requestBaseUrl(s -> s));
        assertEquals(server.baseUrl(), baseUrl);
        services.getServiceProvider().setBaseUrl(baseUrl);
        PairHash pair = await(services.getPairingApi().pairByLogin(account.get("password").getAsString(),
                account.get("login").getAsString(), false));
        assertEquals("", pair.getError());
        // As LoginChallengeHandler.handle with the presenter's 0: the token is kept, logged in.
        services.getAppPreferences().savePairHash(pair, 0);
    }

    public static <T> T await(Maybe<T> maybe) {
        return await(maybe.toObservable());
    }

    /** The first value, running the main looper (where the repositories deliver) for at most 10 s. */
    public static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.firstElement().subscribe(value::set, error::set);
        waitFor(() -> value.get() != null || error.get() != null);
        assertNull("request failed: " + error.get(), error.get());
        assertNotNull("no answer within 10 s", value.get());
        return value.get();
    }

    /** Runs the main looper (20 ms of its clock a step) until the condition holds, at most 10 s of
     *  wall time; says whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The app's Rx disposals may interrupt this thread (the main one): keep waiting.
            }
        }
        return true;
    }
}
