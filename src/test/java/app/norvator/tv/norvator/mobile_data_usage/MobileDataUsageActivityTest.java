/*
 * Checks that the mobile data usage screen, opened from a settings row, keeps the picked quality
 * and the mobile data switch. The test turns the switch off if needed, picks the "better" quality
 * row and turns the switch on. It then finishes the screen and reopens it from the same settings
 * activity, where both must still show. The helpers walk the window's view tree: first returns the
 * first view of a type, rows lists the quality list's children, and checked reads which row shows
 * its check icon.
 */
package app.norvator.tv.norvator.mobile_data_usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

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
 * Mobile data usage from the settings row: a picked quality and the mobile data switch are kept,
 * so the screen opened again shows them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MobileDataUsageActivityTest {

    /**
     * Set in startServer and stopped in stopServer, so one server serves the whole class.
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
    public void thePickedQualityAndTheSwitchAreKept() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // The settings activity is kept so open can tap its row twice, once for each visit to the
        // screen.
        Activity settings = host.startFromTop(new Intent(host.top(), SettingsActivity.class));

        Activity screen = open(host, settings);
        CompoundButton mobileData = theSwitch(screen);
        // The switch is forced off first, so the later click that turns it on is a real change
        // that must be stored; a switch already on would otherwise pass the final check without
        // the test changing anything.
        boolean was = mobileData.isChecked();
        if (was) {
            mobileData.performClick();
            host.runUntil(() -> !mobileData.isChecked());
        }
        String better = screen.getString(R.string.better_quality);
        row(screen, better).findViewById(R.id.container).performClick();
        // Waits until the check icon has moved to the tapped row before asserting on it.
        host.runUntil(() -> checked(screen).equals(better));
        assertEquals(better, checked(screen));
        mobileData.performClick();
        host.runUntil(mobileData::isChecked);
        // Finishing the screen returns to settings, which is waited for before the row is tapped
        // again.
        screen.finish();
        host.waitFor(SettingsActivity.class);

        Activity again = open(host, settings);
        assertTrue("the mobile data switch was not kept", theSwitch(again).isChecked());
        assertEquals(better, checked(again));
    }

    private static Activity open(AndroidHost host, Activity settings) {
        // The settings rows' binding is looked up on the first NestedScrollView of the screen.
        SettingsBinding rows = DataBindingUtil.getBinding(first(settings, NestedScrollView.class));
        rows.cellularDataUsageView.performClick();
        Activity screen = host.waitFor(MobileDataUsageActivity.class);
        // checked gives null until the list has rows, so this waits for the list to be filled
        // before the screen is used.
        host.runUntil(() -> checked(screen) != null);
        return screen;
    }

    private static CompoundButton theSwitch(Activity screen) {
        // The first CompoundButton in the view tree is taken as the mobile data switch.
        return first(screen, CompoundButton.class);
    }

    private static <T> T first(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), type, views);
        // Fails with the type and the screen named, rather than with an index error from get(0).
        assertTrue("no " + type.getSimpleName() + " on " + activity, !views.isEmpty());
        return views.get(0);
    }

    /** The quality row with the title. */
    private static View row(Activity screen, String title) {
        for (View row : rows(screen)) {
            // contentEquals compares the title against the TextView's CharSequence by content.
            if (title.contentEquals(((TextView) row.findViewById(R.id.quality_option_title)).getText())) return row;
        }
        throw new AssertionError("no quality row " + title);
    }

    /** The title of the row with the check icon, "" when none; null before the list shows. */
    private static String checked(Activity screen) {
        List<View> rows = rows(screen);
        if (rows.isEmpty()) return null;
        for (View row : rows) {
            // The first row whose check icon is visible wins; rows present with none checked give
            // "", which stays distinct from the null of an empty list.
            if (row.findViewById(R.id.quality_check_icon).getVisibility() == View.VISIBLE) {
                return ((TextView) row.findViewById(R.id.quality_option_title)).getText().toString();
            }
        }
        return "";
    }

    private static List<View> rows(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.quality_list);
        assertNotNull(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
