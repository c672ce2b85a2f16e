package app.norvator.tv.norvator.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Looper;

import app.norvator.tv.norvator.datasource.FlavorConstantsFactory;
import app.norvator.tv.norvator.datasource.FlavorConstantsModule;
import app.norvator.tv.norvator.datasource.DPConfigModel;
import app.norvator.tv.norvator.datasource.HttpClientFactory;
import app.norvator.tv.norvator.details2.viewmodels.BrandingDefaultsApplier;
import app.norvator.tv.norvator.ds.api.DefaultAppDependencies;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.MemoryCache;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.navigation.NoOpAnalyticsAgent;
import app.norvator.tv.norvator.ds.models.login.PairHash;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.io.IOException;
import java.lang.reflect.Method;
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

    private static final String MODULE = "app.norvator.tv.norvator.ds.api.AppDependenciesModule";

    /**
     * The ServiceComponent as the app's Dagger module builds it (AppDependenciesModule, with
     * FlavorConstantsModule's AppConfig and the analytics agent the module picks for it). While the
     * module is out of the build (it names activities that do not compile yet), the same
     * DefaultAppDependencies is built with the module's values; the pieces that are out of the
     * build too (the analytics tracker; the login, update and notification classes) are replaced by
     * the module's other agent (the no-op one) and by plain Activity and BroadcastReceiver.
     */
    public static ServiceComponent appServices(Application app) {
        freshProcess();
        FlavorConstants constants = new FlavorConstantsFactory(new FlavorConstantsModule()).get();
        try {
            Class<?> type = Class.forName(MODULE);
            Object module = type.getConstructor().newInstance();
            Object agent = type.getMethod("provideAnalyticsAgent", FlavorConstants.class).invoke(module, constants);
            Method provide = type.getDeclaredMethod("provideAppDependencies", Application.class, FlavorConstants.class, AppNavigator.class);
            provide.setAccessible(true);
            return (ServiceComponent) provide.invoke(module, app, constants, agent);
        } catch (ClassNotFoundException e) {
            System.err.println("AppSession: " + MODULE + " is not in the build; DefaultAppDependencies built with its values");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new DefaultAppDependencies(app, constants, new NoOpAnalyticsAgent(), new DPConfigModel(
                Activity.class, 1541436317, Activity.class, BroadcastReceiver.class, false,
                new BrandingDefaultsApplier(), "mobid.", "A"));
    }

    /** Drops what a new app process would not have: the sandbox keeps static state between tests
     *  (the memory cache of channels and the like, the HTTP clients). */
    public static void freshProcess() {
        MemoryCache.clear();
        HttpClientFactory.clearCache();
    }

    /** Starts the replacement server and points the app's IDX setting at it. Android's runtime
     *  always sets http.agent (the app's HTTP client sends it as User-Agent); the JVM does not. */
    public static OperatorServer startServer() throws IOException {
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        }
        OperatorServer server = OperatorServer.start(0);
        System.setProperty("operator.idx.url", server.idxUrl());
        return server;
    }

    public static JsonObject data() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/operator.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** As SplashPresenter.fetchBaseUrl (the IDX answer becomes the base URL), then as
     *  ChallengeLoginPresenter.loginWithCredentials (password pairing, the password first). */
    public static void logIn(ServiceComponent services, OperatorServer server) throws IOException {
        JsonObject account = data().getAsJsonObject("account");
        String baseUrl = await(services.getLoginApi().requestBaseUrl(s -> s));
        assertEquals(server.baseUrl(), baseUrl);
        services.getCatalogCache().setBaseUrl(baseUrl);
        PairHash pair = await(services.getDrmApi().pairByLogin(account.get("password").getAsString(),
                account.get("login").getAsString(), false));
        assertEquals("", pair.getError());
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
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
        return true;
    }
}
