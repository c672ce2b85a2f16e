package app.norvator.tv.norvator.playback.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleParserTest {

    private static final String SRT = "1\n01:02:03,456 --> 01:02:05,000\n{b}Hello{/b}\n\n"
            + "not a caption block\n\n"
            + "2\n01:02:06,000 --> 01:02:07,500\nSecond\nline\n";

    @Test
    public void captionsAreFoundByTimeInclusiveAtBothEndsAndNotInGaps() {
        SubtitleParser parser = new SubtitleParser(SRT);

        SubtitleParser.Caption first = parser.captionAt(3723456L);
        assertEquals(3725000L, first.endTime);
        assertEquals("Hello", first.text.toString());
        assertEquals(3726000L, first.nextStartTime);
        assertEquals(first, parser.captionAt(3725000L));

        assertNull(parser.captionAt(3725001L));
        assertEquals("Second line", parser.captionAt(3727500L).text.toString().trim().replace('\n', ' '));
        assertNull(parser.captionAt(3727501L));
    }
}
