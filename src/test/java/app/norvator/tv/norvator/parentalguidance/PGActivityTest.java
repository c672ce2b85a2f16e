package app.norvator.tv.norvator.parentalguidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.norvator.tv.norvator.databinding.ParentalControlBinding;
import app.norvator.tv.norvator.parentalcontrol.ParentalControlActivity;
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;

/**
 * The parental guidance screen as parental control opens it (its guidance entry, then the PIN):
 * guidance on at the account's level of the data file; a level the user picks is kept by the
 * server, so the next opening shows it, whichever of the app's levels it is.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PGActivityTest {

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
    public void showsTheAccountsLevelAndKeepsAPickedOne() throws Exception {
        JsonObject account = AppSession.data().getAsJsonObject("account");
        int level = account.get("pgLevel").getAsInt();
        // A level above the data file's first few (the app offers 1 to 18).
        int picked = 12;

        AndroidHost host = AndroidHost.loggedIn();
        Activity control = host.startFromTop(new Intent(host.top(), ParentalControlActivity.class));
        Activity pg = open(host, control, account, true);
        assertTrue(one(pg, SwitchCompat.class).isChecked());
        assertEquals(level, one(pg, AppCompatSpinner.class).getSelectedItem());

        // The user touches the spinner and picks the level.
        AppCompatSpinner spinner = one(pg, AppCompatSpinner.class);
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(picked - 1);
        host.runUntil(() -> !loading(pg));

        // The next opening reads the picked level from the server.
        pg.finish();
        host.runUntil(() -> host.top() == control);
        Activity again = open(host, control, account, false);
        assertEquals(picked, one(again, AppCompatSpinner.class).getSelectedItem());
    }

    /** Taps the guidance entry of parental control, enters the PIN if asked, waits for the level. */
    private static Activity open(AndroidHost host, Activity control, JsonObject account, boolean firstPin) {
        ParentalControlBinding binding = DataBindingUtil.findBinding(((ViewGroup) control.findViewById(R.id.flContent)).getChildAt(0));
        host.runUntil(() -> binding.messageText.isShown());
        assertTrue("the guidance entry shows", binding.messageText.isShown());
        binding.messageText.performClick();
        // Within the grace period of the last PIN entry the PIN screen closes at once.
        if (firstPin) host.waitFor(ParentalPinActivity.class);
        host.runUntil(() -> host.top() instanceof ParentalPinActivity && !host.top().isFinishing() || loaded(host.top()));
        if (host.top() instanceof ParentalPinActivity) {
            ((EditText) host.top().findViewById(R.id.pin_edit_text)).setText(account.get("pin").getAsString());
        }
        host.runUntil(() -> loaded(host.top()));
        assertTrue("parental guidance did not load: " + host.top(), loaded(host.top()));
        return host.top();
    }

    private static boolean loaded(Activity top) {
        return top instanceof PGActivity && !top.isFinishing() && !loading(top) && one(top, SwitchCompat.class).isChecked();
    }

    private static boolean loading(Activity screen) {
        List<android.support.v4.widget.ContentLoadingProgressBar> bars = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), android.support.v4.widget.ContentLoadingProgressBar.class, bars);
        return !bars.isEmpty();
    }

    private static <T extends View> T one(Activity screen, Class<T> type) {
        List<T> views = new ArrayList<>();
        AndroidHost.collect(screen.getWindow().getDecorView(), type, views);
        assertEquals(type.getSimpleName(), 1, views.size());
        return views.get(0);
    }
}
