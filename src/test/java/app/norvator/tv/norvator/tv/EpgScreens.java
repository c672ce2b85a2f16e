package app.norvator.tv.norvator.tv;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.norvator.tv.norvator.testing.AndroidHost;
import app.norvator.tv.norvator.testing.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the channel screens' tests share: the drawer tap, the shown texts, and the server's
 *  schedule as its data file lays it out (programs back to back from eight days before the
 *  server's start hour, cycling through each channel's schedule). */
public final class EpgScreens {

    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private EpgScreens() {
    }

    /** Taps the drawer row labelled as the string on the top screen, as the user does. */
    public static Activity openFromDrawer(AndroidHost host, int label, Class<? extends Activity> type) {
        host.openFromDrawer(host.top().getString(label));
        return host.waitFor(type);
    }

    public static List<String> shownTexts(View root) {
        List<TextView> views = new ArrayList<>();
        AndroidHost.collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    /** The texts of the pager's page at the position (pages are tagged with it). */
    public static List<String> pageTexts(Activity activity, int position) {
        View page = page(activity, position);
        return page == null ? new ArrayList<>() : shownTexts(page);
    }

    /** The first pager's page at the position, or null. */
    public static View page(Activity activity, int position) {
        List<android.support.v4.view.ViewPager> pagers = new ArrayList<>();
        AndroidHost.collect(activity.getWindow().getDecorView(), android.support.v4.view.ViewPager.class, pagers);
        return pagers.isEmpty() ? null : pagers.get(0).findViewWithTag(position);
    }

    /** The channels of the data file that are not hidden, in their order. */
    public static List<JsonObject> visibleChannels() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : AppSession.data().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (!(c.has("hidden") && c.get("hidden").getAsBoolean())) list.add(c);
        }
        return list;
    }

    /** Whether the account may watch the channel: not hidden, and not only in a product outside
     *  the account's offers, unless the account picked it in a pick & mix offer. */
    public static boolean available(JsonObject channel) throws IOException {
        JsonObject data = AppSession.data();
        if (channel.has("hidden") && channel.get("hidden").getAsBoolean()) return false;
        long station = channel.get("stationId").getAsLong();
        for (JsonElement e : data.getAsJsonArray("pickMix")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("picked")) if (s.getAsLong() == station) return true;
        }
        long offers = data.getAsJsonObject("account").get("offers").getAsLong();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            for (JsonElement s : product.getAsJsonArray("stations")) {
                if (s.getAsLong() == station && (product.get("offers").getAsLong() & offers) == 0) return false;
            }
        }
        return true;
    }

    /** The start of the channel's program at the time, the server started at serverStart. */
    public static long programStart(JsonObject channel, long time, long serverStart) {
        long start = serverStart - serverStart % HOUR - 8 * DAY;
        int i = 0;
        while (true) {
            JsonObject p = channel.getAsJsonArray("schedule").get(i % channel.getAsJsonArray("schedule").size()).getAsJsonObject();
            long end = start + p.get("minutes").getAsLong() * MINUTE;
            if (time < end) return start;
            start = end;
            i++;
        }
    }

    /** The title of the channel's program at the time, the server started at serverStart. */
    public static String programAt(JsonObject channel, long time, long serverStart) {
        long start = serverStart - serverStart % HOUR - 8 * DAY;
        int i = 0;
        while (true) {
            JsonObject p = channel.getAsJsonArray("schedule").get(i % channel.getAsJsonArray("schedule").size()).getAsJsonObject();
            long end = start + p.get("minutes").getAsLong() * MINUTE;
            if (time < end) return p.get("title").getAsString();
            start = end;
            i++;
        }
    }
}
