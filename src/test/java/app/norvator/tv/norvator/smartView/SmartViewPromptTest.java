package app.norvator.tv.norvator.smartView;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The SmartView prompt (a flavor with SmartView on; the server's data gives the receiver app id):
 * with a TV on the network (the stand-in's smartview.tv) the homepage's prompt lists it; the user
 * installs the app on it, picks the TV again and opens the app there.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SmartViewPromptTest.App.class)
public class SmartViewPromptTest {

    public static class App extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            return new AppConfig() {
                @Override
                public boolean isFeatureSmartview() {
                    return true;
                }
            };
        }
    }

    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noTv() {
        System.clearProperty("smartview.tv");
    }

    @Test
    public void promptListsTheTvAndOpensTheAppOnIt() throws Exception {
        System.setProperty("smartview.tv", "Samsung Living Room");
        AndroidHost host = AndroidHost.loggedIn();
        Activity home = host.top();
        host.runUntil(() -> AndroidHost.shownTexts(home).contains("Samsung Living Room"));
        home.findViewById(R.id.arrow_icon).performClick();

        // The first TV found is checked at once: the app is not on it yet, so the button installs.
        String app = home.getString(R.string.app_name);
        awaitButton(host, home, home.getString(R.string.smart_tv_button_install, app));
        home.findViewById(R.id.connect_button).performClick();
        awaitButton(host, home, home.getString(R.string.smart_tv_button_installing));

        // The user picks the TV again: now the app is there, and the button opens it.
        tvRow(home, "Samsung Living Room").performClick();
        awaitButton(host, home, home.getString(R.string.smart_tv_button_open, app));
        home.findViewById(R.id.connect_button).performClick();
        awaitButton(host, home, home.getString(R.string.smart_tv_button_running, app));
    }

    private static void awaitButton(AndroidHost host, Activity activity, String label) {
        host.runUntil(() -> label.contentEquals(((TextView) activity.findViewById(R.id.connect_button)).getText()), 20);
        TextView button = activity.findViewById(R.id.connect_button);
        assertTrue("button \"" + label + "\", shown \"" + button.getText() + "\"", label.contentEquals(button.getText()));
    }

    private static View tvRow(Activity activity, String name) {
        List<TextView> texts = new ArrayList<>();
        AndroidHost.collect(activity.findViewById(R.id.tv_list_recycler), TextView.class, texts);
        for (TextView t : texts) if (name.contentEquals(t.getText())) return (View) t.getParent();
        throw new AssertionError("no row " + name);
    }
}
