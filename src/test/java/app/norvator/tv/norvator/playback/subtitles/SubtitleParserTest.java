/*
 * Exercises SubtitleParser on SRT text and SubtitleView on the main looper. The parser test looks
 * captions up by playback time in milliseconds. The view test feeds the view a timer callback that
 * reads the looper's uptime clock, which idleFor moves forward.
 */
package app.norvator.tv.norvator.playback.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import app.norvator.tv.norvator.testing.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleParserTest {

    /**
     * The first block runs from 3 723 456 to 3 725 000 ms (1 h 2 min 3.456 s to 5 s), and the
     * second from 3 726 000 to 3 727 500. The middle block has no index and no times.
     */
    private static final String SRT = "1\n01:02:03,456 --> 01:02:05,000\n{b}Hello{/b}\n\n"
            + "not a caption block\n\n"
            + "2\n01:02:06,000 --> 01:02:07,500\nSecond\nline\n";

    @Test
    public void captionsAreFoundByTimeInclusiveAtBothEndsAndNotInGaps() {
        SubtitleParser parser = new SubtitleParser(SRT);

        SubtitleParser.Caption first = parser.captionAt(3723456L);
        assertEquals(3725000L, first.endTime);
        // Markup in braces is stripped from the text, and the malformed block is passed over, so
        // the next start is the second caption's.
        assertEquals("Hello", first.text.toString());
        assertEquals(3726000L, first.nextStartTime);
        assertEquals(first, parser.captionAt(3725000L));

        // One millisecond past the end falls in the gap before 3 726 000 and yields no caption.
        assertNull(parser.captionAt(3725001L));
        assertEquals("Second line", parser.captionAt(3727500L).text.toString().trim().replace('\n', ' '));
        assertNull(parser.captionAt(3727501L));
    }

    /** A caption from 1 s to 3 s of the playback shows, and a second after its end it is gone (the
     *  view polls the time every half second, so it clears within half a second of the end). */
    @Test
    public void aCaptionIsGoneAfterItsEndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubtitleView view = new SubtitleView(activity);
        view.setPlayerSubtitles(new SubtitleParser("1\n00:00:01,000 --> 00:00:03,000\nHello\n\n"));
        long start = SystemClock.uptimeMillis();
        // The view reads playback time from this callback: the uptime elapsed since start, which
        // idleFor advances.
        view.setTimerCallback(() -> SystemClock.uptimeMillis() - start);
        activity.setContentView(view);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNotNull("the caption is not shown at 1.6 s", AndroidHost.shown(view, "Hello"));
        // Another 2400 ms brings the clock to 4 s, one second after the caption's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull("the caption is still shown at 4 s", AndroidHost.shown(view, "Hello"));
    }
}
