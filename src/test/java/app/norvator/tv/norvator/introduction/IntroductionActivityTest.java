/*
 * Drives a first start from the launcher through the password login into the introduction pager,
 * then taps Next page by page and finally Skip. The page count comes from the titles array
 * resource, so the loop follows however many titles the app ships. The labelled and collectAll
 * helpers walk the window's view tree to find a button by its visible text, and both the Next and
 * Skip taps depend on them. One operator server serves the class: it is started before the test
 * and stopped after it.
 */
package app.norvator.tv.norvator.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import nl.wellaria.gelsennettv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * The introduction of a first start, walked by touch: Next, tapped where it shows, turns the pages
 * to the last one, where it hides; Skip then leads to the homepage.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IntroductionActivityTest {

    /**
     * Shared by the class; set in startServer and stopped in stopServer.
     */
    private static OperatorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void nextTurnsEachPageToTheLastAndSkipLeadsHome() throws Exception {
        AppSession.freshProcess();
        JsonObject account = AppSession.data().getAsJsonObject("account");
        AndroidHost host = new AndroidHost();
        host.launch();
        // The login screen has to be passed before the introduction appears; the login and
        // password come from the account in the server's data file.
        AndroidHost.typeAndSubmit(host.waitFor(PassLoginActivity.class), account.get("login").getAsString(), account.get("password").getAsString());
        Activity intro = host.waitFor(IntroductionActivity.class);
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // The number of pages is the length of the titles array. With three titles the loop taps
        // Next twice and expects items 1 and then 2.
        int pages = intro.getResources().obtainTypedArray(R.array.titles).length();

        for (int page = 1; page < pages; page++) {
            AndroidHost.tap(labelled(intro, R.string.next));
            // Copied into an effectively final local because the lambda below cannot capture the
            // changing loop variable.
            int expected = page;
            // The page change need not be immediate, so the test waits for the pager to reach the
            // page, with 5 as runUntil's bound, before it asserts.
            host.runUntil(() -> pager.getCurrentItem() == expected, 5);
            assertEquals(page, pager.getCurrentItem());
        }
        // After the last turn Next must be hidden. labelled still finds the button because
        // collectAll also collects hidden buttons; only isShown turns false.
        host.runUntil(() -> !labelled(intro, R.string.next).isShown(), 5);
        assertFalse("Next on the last page", labelled(intro, R.string.next).isShown());

        // Skip is tapped on the last page, and the homepage must follow.
        AndroidHost.tap(labelled(intro, R.string.skip));
        host.waitFor(M7DiscoveryActivity.class);
    }

    /**
     * Returns the first button in the tree whose text equals the string resource. When none
     * matches it throws an AssertionError, so a missing label fails the test with the label's text
     * instead of returning null.
     */
    private static Button labelled(Activity activity, int label) {
        List<Button> buttons = new ArrayList<>();
        collectAll(activity.getWindow().getDecorView(), buttons);
        for (Button button : buttons) if (activity.getString(label).contentEquals(button.getText())) return button;
        throw new AssertionError("no button " + activity.getString(label));
    }

    /**
     * Depth-first walk that appends every Button, visible or not, in tree order. That order
     * decides which button labelled picks when two share a label.
     */
    private static void collectAll(View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectAll(group.getChildAt(i), out);
        }
    }
}
