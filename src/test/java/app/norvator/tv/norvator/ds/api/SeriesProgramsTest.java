/*
 * Finds a series id in the data file's channel schedules, logs in to the shared operator server
 * and asks getProgramsBySeries three ways: without running programs, with them, and capped at two.
 * The three calls sit between two clock readings, so "has started" is judged against the earliest
 * and "is running" against the latest moment they could have been answered.
 */
package app.norvator.tv.norvator.ds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubs.operator.OperatorServer;

/**
 * EpgRepository.getProgramsBySeries (the coming episodes on the details screen) against the
 * server's EPG: only programs still to start (or still running, with includeLive), in start
 * order, at most max of them.
 */
@RunWith(RobolectricTestRunner.class)
// The replacement server's TLS runs on the JDK's own provider, which Conscrypt in the sandbox breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class SeriesProgramsTest {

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
    public void comingEpisodesInStartOrderUpToTheMaximumAndRunningOnesOnlyWithIncludeLive() throws Exception {
        int series = 0;
        for (JsonElement c : AppSession.data().getAsJsonArray("channels")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("schedule")) {
                JsonObject program = p.getAsJsonObject();
                // Keeps the first seriesId found and ignores later ones; if there is none, series
                // stays 0 and the size check below fails.
                if (series == 0 && program.has("seriesId")) series = program.get("seriesId").getAsInt();
            }
        }
        ServiceComponent services = AppSession.appServices(RuntimeEnvironment.getApplication());
        AppSession.logIn(services, server);
        ProgramApi epg = services.getProgramApi();

        long before = System.currentTimeMillis();
        // A max of 0 must return more than two programs (asserted below), so the cap of 2 really
        // cuts the list.
        List<Program> coming = AppSession.await(epg.getProgramsBySeries(series, false, 0));
        List<Program> withLive = AppSession.await(epg.getProgramsBySeries(series, true, 0));
        List<Program> firstTwo = AppSession.await(epg.getProgramsBySeries(series, false, 2));
        long after = System.currentTimeMillis();

        assertTrue("no coming episodes of series " + series, coming.size() > 2);
        long previous = Long.MIN_VALUE;
        for (Program p : coming) {
            assertEquals(series, p.getSeriesId());
            // Compared with before, not after, so a program that started while the calls ran fails
            // this check.
            assertTrue(p.getTitle() + " has started", p.getStartTime() > before);
            assertTrue("not in start order", p.getStartTime() >= previous);
            previous = p.getStartTime();
        }
        // The capped list must be the first two of the uncapped one, matched by locId.
        assertEquals(locIds(coming.subList(0, 2)), locIds(firstTwo));

        List<String> comingIds = locIds(coming);
        assertTrue(locIds(withLive).containsAll(comingIds));
        for (Program p : withLive) {
            assertTrue(p.getTitle() + " has ended", p.getEndTime() > before);
            // A program only in the live list has ended after before and started by after, so it
            // was running within the window.
            if (!comingIds.contains(p.getLocId())) assertTrue("only running ones are added", p.getStartTime() <= after);
        }
        // At most one running program may be added to the coming ones.
        assertFalse(withLive.size() > coming.size() + 1);
    }

    private static List<String> locIds(List<Program> programs) {
        List<String> ids = new ArrayList<>();
        for (Program p : programs) ids.add(p.getLocId());
        return ids;
    }
}
