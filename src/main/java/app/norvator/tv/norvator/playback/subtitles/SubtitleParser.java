/*
 * Parses SRT-style subtitle text into a list of captions and finds the caption that covers a given
 * time. The constructor splits the input into blank-line-separated blocks. Each block is matched
 * against one regex, its times are converted to milliseconds and its text is turned into styled
 * HTML, and the captions are stored in file order. Blocks that do not match are skipped without
 * notice. captionAt then scans that list on every call.
 */
package app.norvator.tv.norvator.playback.subtitles;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleParser {

    /**
     * Accepts both LF and CRLF line endings.
     */
    private static final String NEWLINE = "\\r?\\n";
    private static final String SPACE = "[ \\t]*";

    static class Caption {
        int index;
        public long startTime;
        public long endTime;
        long nextStartTime;
        public CharSequence text;

        @Override
        public String toString() {
            return index + ": " + startTime + " --> " + endTime + ": " + text;
        }
    }

    /**
     * Group numbers used by parse: 1 is the index, 2 to 5 the start time, 6 to 9 the end time, 10
     * the optional X1 suffix and 11 the text. (?s) lets group 11 span several lines. Start hours
     * take one or two digits, end hours exactly two.
     */
    private static final String regex =
            "\\r*\\n*" // extra cr+lf sequences at the beginning just in case
                    + "(?s)(\\d+)" + SPACE + NEWLINE // capture index
                    + "(\\d{1,2}):(\\d\\d):(\\d\\d),(\\d\\d\\d)" // capture start hh:mm:ss,ms
                    + SPACE + "-->" + SPACE
                    + "(\\d\\d):(\\d\\d):(\\d\\d),(\\d\\d\\d)" // capture end time hh:mm:ss,SSS
                    + SPACE + "(X1:\\d.*?)??" + NEWLINE // optional X1:... suffix
                    + "(.*)"; // capture the rest

    private static final Pattern PATTERN = Pattern.compile(regex);

    /**
     * Holds only the blocks that matched, in input order, and is rebuilt on each parse.
     */
    private ArrayList<Caption> mCaptions;

    public SubtitleParser(String data) {
        final Scanner scanner = new Scanner(data);
        parse(scanner);
    }

    private void parse(Scanner scan) {
        Log.i(getClass().getSimpleName(), "Start parsing subtitles");
        mCaptions = new ArrayList<>();
        // A blank line (two line breaks, each optionally preceded by CR) ends a block, so text
        // after a blank line inside a caption becomes its own block and must match the pattern on
        // its own.
        scan.useDelimiter("\\r?\\n\\r?\\n");
        // Starts as a throwaway caption so the first match can be linked without a null check;
        // each stored caption later receives the following caption's start in nextStartTime.
        Caption last = new Caption();
        while (scan.hasNext()) {
            final String next = scan.next();
            final Matcher matcher = PATTERN.matcher(next);
            if (matcher.matches()) {
                final Caption parsed = new Caption();
                parsed.index = Integer.parseInt(matcher.group(1));
                parsed.startTime = toMillis(matcher.group(2), matcher.group(3), matcher.group(4), matcher.group(5));
                parsed.endTime = toMillis(matcher.group(6), matcher.group(7), matcher.group(8), matcher.group(9));
                parsed.text = toHtml(matcher.group(11));
                mCaptions.add(parsed);
                last.nextStartTime = parsed.startTime;
                last = parsed;
            }
        }
        scan.close();
    }

    private long toMillis(String hours, String minutes, String seconds, String ms) {
        // The 60L makes the sum long before it grows. For example, "01","02","03","456" gives
        // ((1*60+2)*60+3)*1000+456 = 3723456 ms.
        return ((((Integer.parseInt(hours) * 60L + Integer.parseInt(minutes)) * 60) + Integer.parseInt(seconds)) * 1000) + Integer.parseInt(ms);
    }


    /**
     * Brace tags become HTML tags first. On API level N and above the CSS-colour option is passed
     * to fromHtml; older levels use the one-argument form.
     */
    private static final CharSequence toHtml(String input) {
        String html = input
                .replace("{b}", "<b>")
                .replace("{/b}", "</b>")
                .replace("{i}", "<i>")
                .replace("{/i}", "</i>")
                .replace("{u}", "<u>")
                .replace("{/u}", "</u>");

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(html) : Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS);
    }

    /**
     * When rendering, return caption at time
     */
    Caption captionAt(long time) {
        // Linear scan with both ends inclusive. Where captions overlap, the earlier one in the
        // list wins. Returns null when no caption covers the time.
        for (int i = 0; i < mCaptions.size(); i++) {
            final Caption caption = mCaptions.get(i);
            if (caption.startTime <= time && caption.endTime >= time)
                return caption;
        }
        return null;
    }
}
