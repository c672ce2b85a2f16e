package app.norvator.tv.norvator.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.norvator.tv.norvator.drawer.DrawerElement;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowService;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import nl.wellaria.gelsennettv.R;

/**
 * Android's part in a test: a back stack of activities started as the app asks, results handed
 * back, the services it starts and stops run, the pages of the top screen's web views run
 * (WebPages), and the main looper run while the app's own threads work.
 */
public final class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private final List<Intent> forResult = new ArrayList<>();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, Integer> lastStartIds = new LinkedHashMap<>();
    private int startIds;
    private Runnable beforeStep = () -> { };

    public void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("launcher activity in the manifest", launcher);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        start(main, null);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity below() {
        return stack.size() < 2 ? null : stack.get(stack.size() - 2).get();
    }

    public Activity waitFor(Class<? extends Activity> type) {
        runUntil(() -> type.isInstance(top()));
        assertTrue("expected " + type.getName() + " on top, found " + top(), type.isInstance(top()));
        return top();
    }

    public void runUntil(BooleanSupplier done) {
        runUntil(done, 60);
    }

    /** Runs the main looper and the host until done, or for at most the given seconds. */
    public void runUntil(BooleanSupplier done, int seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The app's Rx disposals may interrupt this thread (the main one): keep going.
            }
        }
    }

    /** Runs before each step of the host, before it starts what the app asked for. */
    public void beforeEachStep(Runnable action) {
        beforeStep = action;
    }

    private void step() {
        beforeStep.run();
        Activity caller = top();
        if (caller != null) {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) forResult.add(r.intent);
        }
        Intent next;
        List<Intent> started = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
        for (Intent intent : started) start(intent, caller);
        if (top() != null) WebPages.play(top().getWindow().getDecorView());
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) finish(i);
        }
        runServices();
    }

    /** As Android does: a started service is created once and gets each start's intent with a new
     *  start id; it is destroyed when stopService names it or it stops itself. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent intent;
        List<Intent> starts = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedService()) != null) starts.add(intent);
        // Each start has its id from its startService call: a stopSelf(startId) in an earlier
        // start's onStartCommand leaves the service to a later one.
        int[] ids = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            String name = serviceOf(starts.get(i));
            if (name != null) lastStartIds.put(name, ids[i] = ++startIds);
        }
        for (int i = 0; i < starts.size(); i++) {
            String name = serviceOf(starts.get(i));
            if (name == null) continue;
            // The lifecycle is called directly: the controller's calls idle the main looper
            // without bound, which never ends while a view redraws on every frame.
            Service service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), starts.get(i)).get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
                service.onCreate();
            }
            service.onStartCommand(starts.get(i), 0, ids[i]);
            stopIfStoppedBySelf(name);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            String name = serviceOf(intent);
            if (name != null && services.containsKey(name)) services.remove(name).onDestroy();
        }
        for (String name : new ArrayList<>(services.keySet())) stopIfStoppedBySelf(name);
    }

    /** stopSelf() stops the service; stopSelf(startId) only when no newer start has come. */
    private void stopIfStoppedBySelf(String name) {
        ShadowService shadow = shadowOf(services.get(name));
        if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == lastStartIds.get(name))) {
            services.remove(name).onDestroy();
        }
    }

    /** The app's service class that the intent names or resolves to; null for another app's. */
    private String serviceOf(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
        if (target == null || !app.getPackageName().equals(target.serviceInfo.packageName)) return null;
        return target.serviceInfo.name;
    }

    /** Firebase's part: Play services hands the message's data to the app's service for the
     *  MESSAGING_EVENT intent, as the intent's extras. */
    public void deliverPush(Map<String, String> data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        app.startService(intent);
        step();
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

    /** The app started from its launcher and logged in with the data file's account; the
     *  introduction of a first start skipped, so the homepage is on top. */
    public static AndroidHost loggedIn() throws IOException {
        AppSession.freshProcess();
        JsonObject account = AppSession.data().getAsJsonObject("account");
        AndroidHost host = new AndroidHost();
        host.launch();
        typeAndSubmit(host.waitFor(PassLoginActivity.class), account.get("login").getAsString(), account.get("password").getAsString());
        clickLabelled(host.waitFor(IntroductionActivity.class), R.string.skip);
        host.waitFor(M7DiscoveryActivity.class);
        return host;
    }

    /** Starts the intent from the top activity, as the app's own startActivity calls do. */
    public Activity startFromTop(Intent intent) {
        top().startActivity(intent);
        runUntil(() -> top() != null && intent.getComponent().getClassName().equals(top().getClass().getName()));
        return top();
    }

    /** Types into the first two text fields of the screen and presses Enter in the second. */
    public static void typeAndSubmit(Activity activity, String login, String password) {
        List<EditText> fields = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), EditText.class, fields);
        assertTrue("login and password fields", fields.size() >= 2);
        fields.get(0).setText(login);
        fields.get(1).setText(password);
        fields.get(1).requestFocus();
        fields.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        fields.get(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Clicks the shown button whose label is the string, as a user taps it. */
    public static void clickLabelled(Activity activity, int label) {
        List<Button> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), Button.class, buttons);
        for (Button button : buttons) {
            if (activity.getString(label).contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button \"" + activity.getString(label) + "\" on " + activity);
    }

    /** The texts of the shown text views of the screen. */
    public static Set<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the text views under the view (a dialog's window, say). */
    public static Set<String> shownTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        Set<String> texts = new TreeSet<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    /** Runs until the screen shows every expected text, and fails naming what it shows if not. */
    public void assertShows(Activity page, Set<String> expected) {
        assertTrue(expected.toString(), !expected.isEmpty());
        runUntil(() -> shownTexts(page).containsAll(expected));
        assertTrue("expected " + expected + ", shown: " + shownTexts(page), shownTexts(page).containsAll(expected));
    }

    /** Taps the drawer row with the label, as the user does, and returns the screen it opens. */
    public Activity openFromDrawer(String label) {
        Activity from = top();
        ListView list = from.findViewById(R.id.left_drawer_navigation);
        runUntil(() -> drawerRows(list).contains(label));
        int row = drawerRows(list).indexOf(label);
        assertTrue("drawer row " + label + " in " + drawerRows(list), row >= 0);
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        runUntil(() -> top() != from);
        return top();
    }

    private static List<String> drawerRows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof DrawerElement ? ((DrawerElement) item).getName() : null);
        }
        return rows;
    }

    /** A finger's tap at the on-screen centre of the view: down and up dispatched to its window,
     *  so the tap reaches whatever is drawn topmost at that point, as on a device. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first shown text view under the root with the text, or null. */
    public static TextView shown(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView view : texts) if (text.contentEquals(view.getText())) return view;
        return null;
    }

    /** The first shown text view of the activity's window with the text, or null. */
    public static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** The shown views of the type under the root, in layout order. */
    public static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, out);
        }
    }
}
