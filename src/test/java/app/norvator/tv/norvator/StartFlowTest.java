package app.norvator.tv.norvator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        server = OperatorServer.start(0);
        System.setProperty("operator.idx.url", server.idxUrl());
        account = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/operator.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("account");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void passwordLoginLandsOnTheHomepage() {
        Host host = new Host();
        host.launch();
        Activity login = host.waitFor(PassLoginActivity.class);
        typeAndSubmit(login, account.get("login").getAsString(), account.get("password").getAsString());

        // The first time, the introduction shows on top of the homepage.
        host.waitFor(IntroductionActivity.class);
        assertTrue("homepage below the introduction", host.below() instanceof M7DiscoveryActivity);
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheError() {
        Host host = new Host();
        host.launch();
        Activity login = host.waitFor(PassLoginActivity.class);
        typeAndSubmit(login, account.get("login").getAsString(), "not-" + account.get("password").getAsString());

        String error = login.getString(login.getResources().getIdentifier("wrong_login_or_password", "string", login.getPackageName()));
        host.runUntil(() -> shownError(login.getWindow().getDecorView(), error));
        assertTrue("the login screen shows: " + error, shownError(login.getWindow().getDecorView(), error));
        assertFalse(login.isFinishing());
        assertTrue(host.top() == login);
    }

    /** Types into the two text fields of the screen and presses Enter in the second. */
    private static void typeAndSubmit(Activity activity, String login, String password) {
        List<EditText> fields = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), EditText.class, fields);
        assertTrue("login and password fields", fields.size() >= 2);
        fields.get(0).setText(login);
        fields.get(1).setText(password);
        fields.get(1).requestFocus();
        fields.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        fields.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static boolean shownError(View root, String error) {
        List<TextInputLayout> layouts = new ArrayList<>();
        collect(root, TextInputLayout.class, layouts);
        for (TextInputLayout layout : layouts) {
            if (layout.getError() != null && error.contentEquals(layout.getError())) return true;
        }
        return false;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, out);
        }
    }

    /** Android's part: a back stack of activities started as the app asks, results handed back. */
    private static final class Host {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Intent> startIntents = new ArrayList<>();
        private final List<Activity> callers = new ArrayList<>();
        private final List<Intent> forResult = new ArrayList<>();

        void launch() {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            assertNotNull("launcher activity in the manifest", launcher);
            main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            start(main, null);
        }

        Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        Activity below() {
            return stack.size() < 2 ? null : stack.get(stack.size() - 2).get();
        }

        Activity waitFor(Class<? extends Activity> type) {
            runUntil(() -> type.isInstance(top()));
            assertTrue("expected " + type.getName() + " on top, found " + top(), type.isInstance(top()));
            return top();
        }

        void runUntil(BooleanSupplier done) {
            long deadline = System.currentTimeMillis() + 60_000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                step();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        private void step() {
            Activity caller = top();
            if (caller != null) {
                ShadowActivity.IntentForResult r;
                while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) forResult.add(r.intent);
            }
            Intent next;
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
            for (Intent intent : started) start(intent, caller);
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) finish(i);
            }
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, Activity caller) {
            if (intent.getComponent() == null) {
                // An implicit intent goes to the app's activity that Android would resolve it to;
                // one for the system (e.g. the permission prompt) or another app is not ours to run.
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) return;
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Activity below = top();
            if (below != null && !below.isFinishing()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(type, intent).setup());
            startIntents.add(intent);
            callers.add(caller);
        }

        private void finish(int index) {
            ActivityController<? extends Activity> controller = stack.remove(index);
            Intent intent = startIntents.remove(index);
            Activity caller = callers.remove(index);
            Activity activity = controller.get();
            boolean wasTop = index == stack.size();
            controller.pause().stop().destroy();
            if (caller != null && stack.contains(controllerOf(caller)) && wasForResult(intent)) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
        }

        private ActivityController<? extends Activity> controllerOf(Activity activity) {
            for (ActivityController<? extends Activity> c : stack) if (c.get() == activity) return c;
            return null;
        }

        private boolean wasForResult(Intent intent) {
            for (Intent i : forResult) if (i.filterEquals(intent)) return true;
            return false;
        }
    }
}
