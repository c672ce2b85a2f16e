package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.norvator.tv.norvator.ds.navigation.AppNavigator;

/**
 * Rate-app prompt. Each call of {@link #a()} counts one launch; once both the days since the first
 * launch and the launch count reach their thresholds, it shows a dialog with rate, later and never.
 * Rate opens the store page of the package, later starts the count again, and rate or never stop
 * the prompt for good. Each choice is logged to the analytics agent (rate: logRatingPopupYes,
 * later: logRatingPopupLater, never: logRatingPopupNever).
 */
public class a_2 {
    private static final String PREFS = "apprater";
    private static final String KEY_DONT_SHOW = "dontshowagain";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final String packageName;
    private final AppNavigator engagement;

    private int daysUntilPrompt = 3;
    private int launchesUntilPrompt = 7;

    private String title = "";
    private String message = "";
    private String rateText = "";
    private String laterText = "";
    private String neverText = "";

    public a_2(Activity activity, String packageName, AppNavigator engagement) {
        this.activity = activity;
        this.packageName = packageName;
        this.engagement = engagement;
    }

    /** Days that must pass after the first launch before the prompt shows. */
    public void a(int days) {
        daysUntilPrompt = days;
    }

    /** Launches that must be counted before the prompt shows. */
    public void b(int launches) {
        launchesUntilPrompt = launches;
    }

    /** The texts of the dialog; an empty title shows none. */
    public void a(String title, String message, String rate, String later, String never) {
        this.title = title;
        this.message = message;
        this.rateText = rate;
        this.laterText = later;
        this.neverText = never;
    }

    /**
     * Counts this launch and shows the prompt when it is due.
     *
     * @return the dialog shown, or null when the prompt is not due or was turned off
     */
    public Dialog a() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return null;
        }

        SharedPreferences.Editor editor = prefs.edit();
        long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
        editor.putLong(KEY_LAUNCHES, launches);

        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        if (launches < launchesUntilPrompt || now < firstLaunch + daysUntilPrompt * DAY_MS) {
            return null;
        }
        return show(prefs);
    }

    private Dialog show(final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(rateText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        engagement.logRatingPopupYes();
                        openStore();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(laterText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                        engagement.logRatingPopupLater();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(neverText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        engagement.logRatingPopupNever();
                        dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    private void openStore() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
