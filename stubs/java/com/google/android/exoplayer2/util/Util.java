// Stand-in for com.google.android.exoplayer2.util.Util (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the user agent of the player.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** E.g. "MyApp/1.2 (Linux;Android 9)": the name, the app's version name and the Android version. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
