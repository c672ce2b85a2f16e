package app.norvator.tv.norvator.ds.models.program;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.time.Instant;

/**
 * UProgram's reading of a program's locId: 24 bytes, url-safe Base64; the first long holds the
 * language/station word (bits 38..63, station id in its bits 6..21), the start in minutes since
 * 2012-01-01 UTC (bits 12..37) and the duration in minutes (bits 0..11); the program id is the 16
 * bytes after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocIdTest {

    @Test
    public void startEndStationAndProgramIdAreReadFromTheLocId() {
        long epoch = Instant.parse("2012-01-01T00:00:00Z").toEpochMilli();
        long start = Instant.parse("2026-12-16T20:15:00Z").toEpochMilli();
        long startMinutes = (start - epoch) / 60000L;
        long duration = 4095; // the largest the 12 bits hold
        long station = 0xBEEF; // all 16 bits of the station id
        long langWord = (0x155L << 22) | (station << 6); // 32 bits; the low 6 are the start's top bits
        // Start minutes need 23 bits here; set bit 25 as well so that the fields' edges are tested.
        startMinutes |= 1L << 25;
        long first = (langWord << 32) | (startMinutes << 12) | duration;
        byte[] programId = new byte[16];
        for (int i = 0; i < 16; i++) programId[i] = (byte) (0xF0 + i);
        byte[] raw = ByteBuffer.allocate(24).putLong(first).put(programId).array();
        String locId = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        long expectedStart = epoch + startMinutes * 60000L;
        assertEquals(expectedStart, UProgram.crackLocIdForStartTime(locId));
        assertEquals(expectedStart + duration * 60000L, UProgram.crackLocIdForEndTime(locId));
        assertEquals(station, UProgram.crackLocIdForStationId(locId));
        assertEquals(langWord, UProgram.crackLocIdForLangStationId(locId));
        assertEquals(Base64.encodeToString(programId, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                UProgram.crackLocIdForProgramId(locId));
    }
}
