/*
 * Checks the Settings screen opened from the drawer's row. The first test takes each row of the
 * bound layout that is visible and expects its label string among the shown texts, then opens the
 * connected devices row. The second taps developer information, then the developer button, and
 * expects the env line to show server.idxUrl(). openSettings drives the drawer's ListView by
 * finding the laid-out row with the Settings label. binding returns the data binding of the first
 * NestedScrollView in the window that has one, and both helpers are public static for reuse.
 */
package app.norvator.tv.norvator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.norvator.tv.norvator.databinding.DeveloperInformationBinding;
import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.logged_devices.LoggedDevicesActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.wellaria.gelsennettv.R;

import stubs.operator.OperatorServer;

/**
 * Settings from the drawer's row: each row that the flavor shows has its label, and a row opens its
 * screen; the developer information row's developer line shows the server address the app talks
 * to (the replacement server's IDX).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A tall screen, so every row of the drawer is laid out at once.
@Config(qualifiers = "w360dp-h2400dp")
public class SettingsActivityTest {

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
    public void settingsRowsShowTheirLabelsAndOpenTheirScreens() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity settings = openSettings(host);
        SettingsBinding rows = binding(settings);
        // A LinkedHashMap checks the rows in the order they are put here.
        Map<TextView, Integer> labels = new LinkedHashMap<>();
        labels.put(rows.parentalControlView, R.string.parental_control);
        labels.put(rows.pairTvWithQrView, R.string.settings_pair_tv_with_qr);
        labels.put(rows.pickMixView, R.string.pick_and_mix);
        labels.put(rows.connectedDevicePageView, R.string.act_connected_devices_name);
        labels.put(rows.chooseStbView, R.string.settings_choose_stb);
        labels.put(rows.introductionPageView, R.string.settings_introduction);
        labels.put(rows.trustBadgeView, R.string.settings_trust_badge);
        labels.put(rows.showTipsView, R.string.settings_show_tips);
        labels.put(rows.developerInformationView, R.string.settings_developer_information);
        labels.put(rows.termsAndConditionsView, R.string.settings_terms_and_conditions);
        labels.put(rows.viewPrivacyView, R.string.settings_privacy_policy);
        labels.put(rows.cellularDataUsageView, R.string.tab_mobile_data_usage_name);
        labels.put(rows.usabillaFormsView, R.string.toolbar_usabilla_title);
        Set<String> shown = AndroidHost.shownTexts(settings);
        for (Map.Entry<TextView, Integer> row : labels.entrySet()) {
            // Rows the flavor hides are not visible and are skipped, so only shown rows must carry
            // their label.
            if (row.getKey().getVisibility() == View.VISIBLE) assertTrue(settings.getString(row.getValue()) + " in " + shown, shown.contains(settings.getString(row.getValue())));
        }
        // The connected devices label must show in any case, since the next step clicks its row.
        assertTrue(shown.contains(settings.getString(R.string.act_connected_devices_name)));

        rows.connectedDevicePageView.performClick();
        host.waitFor(LoggedDevicesActivity.class);
    }

    @Test
    public void settingsOpensDeveloperInformationWhichShowsTheServer() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Activity settings = openSettings(host);
        SettingsBinding rows = binding(settings);
        assertEquals(View.VISIBLE, rows.parentalControlView.getVisibility());

        rows.developerInformationView.performClick();
        Activity info = host.waitFor(DeveloperInformationActivity.class);
        DeveloperInformationBinding lines = binding(info);
        // The env line starts hidden and only shows after the developer button is pressed.
        assertEquals(View.GONE, lines.envValueView.getVisibility());
        lines.developerButton.performClick();
        host.runUntil(() -> lines.envValueView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lines.envValueView.getVisibility());
        assertEquals(server.idxUrl(), lines.envValueView.getText().toString());
    }

    /** The drawer's Settings row, tapped from the homepage. */
    public static Activity openSettings(AndroidHost host) {
        Activity home = host.top();
        ListView menu = home.findViewById(R.id.left_drawer_navigation);
        String label = home.getString(R.string.tab_settings_name);
        // The drawer's rows may be laid out later, so the host is driven until the Settings row
        // exists.
        host.runUntil(() -> row(menu, label) >= 0);
        int row = row(menu, label);
        assertTrue("no Settings row in the drawer", row >= 0);
        // The child index is added to the first visible position to get the adapter position, e.g.
        // first visible 2 and child 3 give position 5; that position also gives the item id.
        menu.performItemClick(menu.getChildAt(row), menu.getFirstVisiblePosition() + row, menu.getItemIdAtPosition(menu.getFirstVisiblePosition() + row));
        return host.waitFor(SettingsActivity.class);
    }

    /** The index of the menu's laid out row with the text (the drawer may be closed), -1 when none. */
    private static int row(ListView menu, String text) {
        // Only children currently laid out are searched, so a row scrolled out of the list is not
        // found.
        for (int i = 0; i < menu.getChildCount(); i++) if (has(menu.getChildAt(i), text)) return i;
        return -1;
    }

    private static boolean has(View view, String text) {
        // A view that is not visible hides its whole subtree; otherwise the search goes depth
        // first through each child.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (has(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * T is chosen by the caller's assignment, so asking for the wrong binding type fails with a
     * ClassCastException there.
     */
    public static <T extends android.databinding.ViewDataBinding> T binding(Activity activity) {
        List<NestedScrollView> roots = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), NestedScrollView.class, roots);
        for (NestedScrollView root : roots) {
            T binding = DataBindingUtil.getBinding(root);
            // The first NestedScrollView that carries a binding is returned.
            if (binding != null) return binding;
        }
        // A screen without a bound NestedScrollView fails the test here.
        throw new AssertionError("no bound screen on " + activity);
    }
}
