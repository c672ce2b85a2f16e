package app.norvator.tv.norvator.pvr.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.pvr.storage.StorageActivityTest;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivityTest;
import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;
import app.norvator.tv.norvator.testing.FlavorApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;
import stubs.operator.OperatorServer;
import tv.norvator.norvator_components.Units;

/**
 * The recordings screen with PVR on and a box chosen in Settings: the box's
 * recordings (LPVR, capi stbcommand), here the program on air scheduled as RecordingController
 * schedules a single recording, are listed by title, above the box's storage in the data file's sizes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = LpvrRecordingsTest.PvrApp.class)
public class LpvrRecordingsTest {

    /** This flavor with PVR and the set-top box that records switched on. */
    public static class PvrApp extends FlavorApplication {
        @Override
        protected AppConfig flavor() {
            return new AppConfig() {
                @Override
                public boolean isFeaturePvr() {
                    return true;
                }

                @Override
                public boolean isFeatureStb() {
                    return true;
                }
            };
        }
    }

    private static OperatorServer server;

    // One server per test: each schedules the program on air.
    @Before
    public void startServer() throws Exception {
        server = AppSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheBoxsRecordings() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Program onAir = recordProgramOnAir(host);

        // As DrawerController opens the "pvr_page" entry.
        Intent intent = new Intent(host.top(), RecordingsOverviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Activity screen = host.startFromTop(intent);
        String recorded = onAir.getTitle();
        host.runUntil(() -> AndroidHost.shownTexts(screen).contains(recorded));
        assertTrue(AndroidHost.shownTexts(screen) + " lacks " + recorded, AndroidHost.shownTexts(screen).contains(recorded));

        // The footer shows the box's storage as the data file gives it in megabytes: its total, and
        // its used space, which grows by 30 MB for each minute that the recording has run.
        com.google.gson.JsonObject lpvr = AppSession.data().getAsJsonObject("lpvr");
        String total = screen.getString(R.string.recordings_available_time,
                Units.formatStorageSizeInKBtoGB(screen, lpvr.get("storageTotalMb").getAsLong() * 1000));
        Program recording = onAir;
        java.util.function.LongFunction<String> usedAt = t -> Units.formatStorageSizeInKBtoGB(screen, 1000 * (lpvr.get("storageUsedMb").getAsLong()
                + (Math.min(t, recording.getEndTime()) - recording.getStartTime()) / 60_000 * 30));
        java.util.function.BooleanSupplier shown = () -> {
            java.util.Set<String> texts = AndroidHost.shownTexts(screen);
            long t = System.currentTimeMillis();
            return texts.contains(total) && (texts.contains(usedAt.apply(t)) || texts.contains(usedAt.apply(t - 60_000)));
        };
        host.runUntil(shown);
        assertTrue(AndroidHost.shownTexts(screen) + " lacks " + total + " or the used " + usedAt.apply(System.currentTimeMillis()), shown.getAsBoolean());
    }

    /** A recording scheduled from a program of the guide keeps the program's cover as its
     *  thumbnail when the box lists it. */
    @Test
    public void aRecordingKeepsItsProgramsCover() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        Program onAir = recordProgramOnAir(host);
        LpvrRecording listed = null;
        for (LpvrRecording r : AppSession.await(ExApplication.getDataManager().getLpvrApi().getUpcomingRecordings()).getRecordings()) {
            if (r.getStartTime() == onAir.getStartTime() && r.getTitle().equals(onAir.getTitle())) listed = r;
        }
        assertNotNull("the box does not list " + onAir.getTitle(), listed);
        assertEquals(onAir.getCover(), listed.getThumb());
    }

    /** The box's storage screen while the server is out of reach: its loading ends. */
    @Test
    public void aStorageScreenThatCannotLoadStopsLoading() throws Exception {
        AndroidHost host = AndroidHost.loggedIn();
        StbSelectionActivityTest.chooseBox(host, AppSession.data().getAsJsonArray("devices").get(0).getAsJsonObject().get("name").getAsString());
        server.stop();
        try {
            assertFalse("the storage screen is still loading", StorageActivityTest.spinningAfterOpening(host));
        } finally {
            server = AppSession.startServer();
        }
    }

    /** The box chosen in Settings, then the program on air of the recordable channel scheduled
     *  as RecordingController schedules a single recording. */
    private static Program recordProgramOnAir(AndroidHost host) throws Exception {
        StbSelectionActivityTest.chooseBox(host, AppSession.data().getAsJsonArray("devices").get(0).getAsJsonObject().get("name").getAsString());
        ServiceComponent services = ExApplication.getDataManager();
        String title = RecordingsOverviewActivityTest.recordableChannel().get("title").getAsString();
        Channel channel = null;
        for (Channel c : AppSession.await(services.getProgramApi().getAllChannels())) if (c.getTitle().equals(title)) channel = c;
        long now = System.currentTimeMillis();
        Channel guide = AppSession.await(services.getProgramApi().getChannelsByTime(Collections.singletonList(channel),
                now - TimeUnit.HOURS.toMillis(3), now + TimeUnit.HOURS.toMillis(3))).get(0);
        Program onAir = null;
        for (Program p : guide.getPrograms()) if (p.getStartTime() <= now && now < p.getEndTime()) onAir = p;
        LpvrScheduleResponse scheduled = AppSession.await(services.getLpvrApi().scheduleRecording(new LpvrRecording(onAir, guide)));
        assertTrue(scheduled.getError(), scheduled.isSuccess());
        return onAir;
    }
}
