/*
 * Supplies placeholder drawables for channels, owners, station groups, continue-watching items,
 * VOD posters and program posters. Each one is resolved from app resources through ContextCompat,
 * so the same call works on every API level. The two getAdThumbOr... methods return a shared adult
 * thumbnail when their flag is true. Otherwise they fall back to the matching VOD poster or
 * channel snapshot placeholder. The class keeps no state; each call asks the context for the
 * drawable.
 */
package app.norvator.tv.norvator.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import nl.wellaria.gelsennettv.R;

public class DefaultDrawables {

    public static Drawable getDefaultChannelIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.channel_default_icon);
    }

    public static Drawable getDefaultChannelSnapshot(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.channel_default_snapshot);
    }

    public static Drawable getDefaultOwnerIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.owner_default_icon_2);
    }

    public static Drawable getDefaultStationGroupIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.station_group_default_icon);
    }

    public static Drawable getDefaultContinueWatchingImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.continue_watching_default);
    }

    public static Drawable getDefaultVodPoster(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.vod_default_poster);
    }

    public static Drawable getDefaultProgramPoster(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.program_default_poster);
    }

    /**
     * For example, passing true returns the adult thumbnail, and passing false returns the same
     * resource as getDefaultVodPoster.
     */
    public static Drawable getAdThumbOrVodPoster(Context context, boolean isAdultOwner) {
        return ContextCompat.getDrawable(context, isAdultOwner ? R.drawable.adult_thumb : R.drawable.vod_default_poster);
    }

    public static Drawable getAdThumbOrChannelSnapshot(Context context, boolean isAdultChannel) {
        return ContextCompat.getDrawable(context, isAdultChannel ? R.drawable.adult_thumb : R.drawable.channel_default_snapshot);
    }

}
