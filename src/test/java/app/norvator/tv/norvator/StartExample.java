package app.norvator.tv.norvator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.norvator.tv.norvator.testing.AndroidHost;
import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The README's start example, not a test (surefire's default includes leave it out). It starts the
 * replacement operator server, points the app at it, and then plays only Android's part: it launches
 * the manifest's MAIN/LAUNCHER activity, starts each activity that the app asks for, hands results
 * back, and runs the main looper while the app's own threads work. It types the login and password
 * into the login screen and presses its button, prints the visible texts of each screen as the app
 * reaches it, and writes last-screen.png of the last screen into the build folder.
 * <pre>
 * mvn -B test -Dtest=StartExample -Dlogin=demo -Dpassword=demo1234
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartExample {

    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OperatorServer.start(0);
        System.setProperty("operator.idx.url", server.idxUrl());
        System.out.println("Operator server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();
    private Activity reached;
    private long reachedAt;
    private boolean printed;
    private Activity printedActivity;
    private List<String> printedTexts;

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login");
        String password = System.getProperty("password");
        if (login == null || password == null) throw new IllegalArgumentException("give -Dlogin=... -Dpassword=...");

        host.beforeEachStep(this::watch);
        host.launch();
        try {
            // The login screen: the first screen with two text fields.
            host.runUntil(() -> printed && fields(top()).size() >= 2, 90);
            List<EditText> fields = fields(top());
            if (fields.size() < 2) throw new AssertionError("no login screen reached; last screen: " + top());
            type(fields.get(0), login);
            type(fields.get(1), password);
            String label = top().getString(R.string.login);
            Button button = labelled(top().getWindow().getDecorView(), label);
            if (button != null) {
                button.performClick();
            } else {
                // No button is labelled so: Enter on the password field, which the screen takes as its button.
                System.out.println("(no \"" + label + "\" button shown: Enter on the password field)");
                type(fields.get(1), "\n");
            }
            // Then until the app has shown the same screen for ten seconds.
            host.runUntil(() -> printed && System.currentTimeMillis() - reachedAt > 10_000, 120);
        } finally {
            printScreen();
            if (top() != null) writePng(top().getWindow().getDecorView());
        }
    }

    /** Taps the field and types the text on the virtual keyboard, key by key. */
    private void type(EditText field, String text) {
        field.performClick();
        field.requestFocus();
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- what the screen shows

    /** Prints the texts shown by the top screen and by a dialog over it, unless printed just so. */
    private void printScreen() {
        Activity activity = top();
        if (activity == null) return;
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("-- dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        if (activity == printedActivity && texts.equals(printedTexts)) return;
        printedActivity = activity;
        printedTexts = texts;
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) System.out.println("   " + text);
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) text = text.toString().replaceAll(".", "*");
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) text = "(" + textView.getHint() + ")";
            if (text.length() > 0) out.add(view instanceof Button ? "[" + text + "]" : text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private static List<EditText> fields(Activity activity) {
        List<EditText> out = new ArrayList<>();
        if (activity != null) AndroidHost.collect(activity.getWindow().getDecorView(), EditText.class, out);
        return out;
    }

    private static Button labelled(View root, String label) {
        List<Button> buttons = new ArrayList<>();
        AndroidHost.collect(root, Button.class, buttons);
        for (Button button : buttons) if (label.contentEquals(button.getText())) return button;
        return null;
    }

    private static void writePng(View decor) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Path file = Paths.get(System.getProperty("build.dir", "target"), "last-screen.png").toAbsolutePath();
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen: " + file);
    }

    /** Before each step of the host: prints the top screen once it has been shown for a second
     *  or is about to go, and notes when another screen is reached. */
    private void watch() {
        boolean leaving = top() != null && (top().isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
        if (top() != null && !printed && (leaving || System.currentTimeMillis() - reachedAt > 1000)) {
            printScreen();
            printed = true;
        }
        if (top() != reached) {
            reached = top();
            reachedAt = System.currentTimeMillis();
            printed = false;
        }
    }

    private Activity top() {
        return host.top();
    }
}
