/*
 * Checks the recording storage screen reached from the recordings screen's footer. The first test
 * records two programs with the recordings test's helpers and sums their schedule minutes from the
 * data file. It then clicks the footer's last child and expects the recorded titles in the storage
 * grid and Formatter's duration text on the usage circle. The second test stops the shared server,
 * clears the service cache and checks that the spinner goes away; it restarts the server in
 * finally so the class teardown still has one to stop.
 */
package app.norvator.tv.norvator.pvr.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.pvr.overview.RecordingsOverviewActivity;
import app.norvator.tv.norvator.pvr.overview.RecordingsOverviewActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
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
import tv.norvator.norvator_components.CircleProgressBar;
import tv.norvator.norvator_components.Formatter;

/**
 * The recording storage screen as the recordings screen's footer opens it: the recorded programs
 * in its grid and, on its usage circle, the time they take (their lengths in the data file).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StorageActivityTest {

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
    public void showsTheRecordingsAndTheTimeTheyUse() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        JsonObject channel = RecordingsOverviewActivityTest.recordableChannel();
        List<String> recorded = RecordingsOverviewActivityTest.record(ExApplication.getDataManager(), channel.get("title").getAsString());
        int minutes = 0;
        // Every schedule entry whose title matches adds its minutes, e.g. recorded programs of 30
        // and 45 minutes give 75; a title that appears twice in the schedule is counted twice.
        for (String title : recorded) {
            for (JsonElement p : channel.getAsJsonArray("schedule")) {
                if (p.getAsJsonObject().get("title").getAsString().equals(title)) minutes += p.getAsJsonObject().get("minutes").getAsInt();
            }
        }

        Intent intent = new Intent(host.top(), RecordingsOverviewActivity.class);
        Activity overview = host.startFromTop(intent);
        ViewGroup footer = overview.findViewById(R.id.flFooter);
        // The footer holds the cast mini controller first, then the storage bar.
        host.runUntil(() -> footer.getChildCount() > 0 && footer.getChildAt(footer.getChildCount() - 1).hasOnClickListeners());
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        Activity storage = host.waitFor(StorageActivity.class);
        host.runUntil(() -> texts(storage).containsAll(recorded));
        assertTrue(texts(storage) + " lacks " + recorded, texts(storage).containsAll(recorded));

        TextView used = ((CircleProgressBar) storage.findViewById(R.id.storage_progress_bar)).findViewById(R.id.text);
        // Formatted with the storage activity as context, the same way the expected and shown text
        // both get their locale strings.
        String expected = Formatter.formatDuration(storage, minutes);
        // contentEquals compares against the CharSequence without needing a String.
        host.runUntil(() -> expected.contentEquals(used.getText()));
        assertEquals(expected, used.getText().toString());
    }

    /** The storage screen while the server is out of reach: its loading ends. */
    @Test
    public void aStorageScreenThatCannotLoadStopsLoading() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        // Clearing the cache makes the screen go to the network rather than showing data loaded
        // before the server stopped.
        ExApplication.getDataManager().getServiceProvider().clearCache();
        server.stop();
        try {
            assertFalse("the storage screen is still loading", spinningAfterOpening(host));
        } finally {
            // Reassigning the field makes stopServer stop the restarted instance, and later tests
            // get a running server even if the assertion failed.
            server = AppSession.startServer();
        }
    }

    /** Opens the storage screen and waits for its loading to end: whether its spinner still shows. */
    public static boolean spinningAfterOpening(AndroidHost host) {
        Activity storage = host.startFromTop(new Intent(host.top(), StorageActivity.class));
        ViewGroup progress = storage.findViewById(R.id.multi_state_view);
        // The wait ends as soon as no spinner shows, or after the limit of 20 given to runUntil.
        host.runUntil(() -> !spinning(progress), 20);
        // Re-read after the wait, so a spinner still visible at the limit yields true.
        return spinning(progress);
    }

    private static boolean spinning(ViewGroup progress) {
        for (int i = 0; i < progress.getChildCount(); i++) {
            // Only direct children of the multi-state view are checked; any visible ProgressBar
            // among them means loading is still shown.
            if (progress.getChildAt(i) instanceof ProgressBar && progress.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    private static List<String> texts(Activity screen) {
        List<TextView> views = new ArrayList<>();
        // Limited to the data container so the check sees only the grid's texts.
        AndroidHost.collect(screen.findViewById(R.id.data_container), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }
}
