/*
 * Static helpers for views. They read float and scaled dimension resources, pick grid span counts
 * and format times, relative dates and durations. One more sets a view's bottom margin to the
 * action bar height.
 */
package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.wellaria.gelsennettv.R;

import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import app.norvator.tv.norvator.ds.common2.DisplayUtils;

public class ViewUtils {

	private static final int DEFAULT_SPAN_COUNT = 2;

	public static boolean isTablet(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.is_tablet);
	}

	public static float getFloatResource(Context ctx, int resId) {
		TypedValue tv = new TypedValue();
		// true resolves resource references so the float value itself is read.
		ctx.getResources().getValue(resId, tv, true);
		return tv.getFloat();
	}

	public static int getScaledDimension(Context ctx, int floatResourceId, int dimenResourceId) {
		float ratio = getFloatResource(ctx, floatResourceId);
		int sourceHeight = (int) ctx.getResources().getDimension(dimenResourceId);
		// The ratio scales the truncated pixel height, e.g. 0.7 × 250 gives 175.
		return (int) (ratio * sourceHeight);
	}

	public static int getSpanCount(View view, int recommendedWidth) {
		// Example: width 1080 and recommended 300 give 3, width 500 gives 1 and is raised to 2; a
		// width of 0 or less skips the division and gives 2.
		return recommendedWidth > 0
				? Math.max(DEFAULT_SPAN_COUNT, view.getMeasuredWidth() / recommendedWidth)
				: DEFAULT_SPAN_COUNT;
	}

	public static String formatDateTime(Context ctx, long epgTime, boolean includeDay) {
		StringBuilder sb = new StringBuilder();
		if (includeDay) {
			// The day label and time end up on two lines, e.g. the today string, a comma, a line
			// break, then the time.
			sb.append(formatRelativeDate(ctx, new LocalDate(epgTime), null)).append(",\n");
		}
		return sb.append(DisplayUtils.TIME_FORMAT.format(new Date(epgTime))).toString();
	}

	public static String formatRelativeDate(Context ctx, LocalDate date, SimpleDateFormat formatter) {
		String resultDate = null;
		// Counts whole calendar days from today; only -1, 0 and 1 become words, and every other
		// offset goes through DisplayUtils with the given formatter.
		switch (Days.daysBetween(LocalDate.now(), date).getDays()) {
			case -1:
				resultDate = ctx.getString(R.string.yesterday);
			break;
			case 0:
				resultDate = ctx.getString(R.string.today);
			break;
			case 1:
				resultDate = ctx.getString(R.string.tomorrow);
			break;
			default:
				resultDate = DisplayUtils.formatDate(date.toDate(), formatter);
		}
		return resultDate;
	}

    public static String formatDuration(Context ctx, long durationInMinutes){
        // Example: 135 minutes becomes 2 hours 15 minutes, printed as 2, the hour suffix, 15 and
        // the minute suffix; with Joda's default zero handling, 45 minutes omits the hours part.
        PeriodFormatter formatter = new PeriodFormatterBuilder()
                .appendHours()
                .appendSuffix(ctx.getString(R.string.hour_suffix))
                .appendMinutes()
                .appendSuffix(ctx.getString(R.string.minutes_suffix))
                .toFormatter();
        return formatter.print(Duration.standardMinutes(durationInMinutes).toPeriod());
    }

	public static void applyActionBarMargin(Context context, ViewGroup viewGroup, boolean applyMargin) {
		// When requested, make the root's bottom margin equal to the action bar size.
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
		// Stays 0 when not requested, so passing false clears a margin set earlier.
		int actionBarHeight = 0;
		if (applyMargin) {
			Theme theme = context.getTheme();
			TypedArray tta = theme.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
			actionBarHeight = (int) tta.getDimension(0, 0);
			tta.recycle();
		}

		// Left, top and right are set to 0 as well, replacing any existing margins.
		p.setMargins(0, 0, 0, actionBarHeight);
		viewGroup.setLayoutParams(p);
		// The root view's background is set to the card color whether or not the margin is
		// applied.
		viewGroup.getRootView().setBackgroundColor(ContextCompat.getColor(context, R.color.card_view_background));

	}
}
