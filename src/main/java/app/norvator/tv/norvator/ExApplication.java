/*
 * Bootstraps the app: onCreate builds the Dagger graph into a static field, starts
 * flavor-dependent reporting libraries and registers itself for activity lifecycle callbacks.
 * Those callbacks log screen resumes and pauses through the analytics agent and show the
 * smart-view prompt on ordinary screens. They also notify DataChangeService and attach the
 * redirect and notification receivers to the foreground activity. A static stamp lets other code
 * mark open activities as stale so each can recreate itself.
 */
package app.norvator.tv.norvator;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import app.norvator.tv.norvator.common.NotificationDialog;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.login.login_types.norvator.NorvatorLoginActivity;
import app.norvator.tv.norvator.login.login_types.sms.activities.BaseSmsLoginActivity;
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.openx.OpenXActivity;
import app.norvator.tv.norvator.service_data_change.DataChangeService;
import app.norvator.tv.norvator.smartView.view.SmartViewLayout;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

public class ExApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    static {
        // Runs at class load, before any activity inflates layouts, so AppCompat can load vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = "ExApplication";

    /**
     * Static so any code can reach the graph through the getters below; it is null until onCreate
     * assigns it, and those getters throw NullPointerException before then.
     */
    private static AppComponent appComponent;
    /**
     * Starts at zero and only grows; activities compare a stamp they saved earlier against it in
     * recreateIfStale.
     */
    private static int sRecreateStamp;

    private ServiceComponent dataManager;
    /**
     * One receiver object serves all activities; it is re-pointed at each resumed activity instead
     * of being created per screen.
     */
    private ExApplication.RedirectReceiver redirectReceiver = new ExApplication.RedirectReceiver();
    private NotificationDialog.NotificationReceiver2 insideNotificationReceiver = NotificationDialog.createReceiver();

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static ServiceComponent getDataManager() {
        return appComponent.getDataManager();
    }

    public static FlavorConstants getFlavorConstants() {
        return appComponent.getFlavorConstants();
    }

    public static Picasso getPicasso() {
        return appComponent.getPicasso();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before anything reads flavor constants or the data manager, since the static
        // getters delegate to this field.
        appComponent = createAppComponent();

        boolean isProduction = !"release".equals("dev");

        if (getFlavorConstants().isFirebase() && isProduction) {
            Fabric.with(this, new Crashlytics());
        } else if (getFlavorConstants().isFollowAnalitics() && isProduction) {
            EventLogger.checkExApplication(this);
        }

        if (getFlavorConstants().isFacebookAnalytics() && isProduction) {
            AppStartup.checkApplication(this);
        }

        if (getFlavorConstants().isUsabilla()) {
            ViewInitializer.checkExApplication(this);
        }

        // Assigned before the callbacks are registered, so no lifecycle callback can see it null.
        dataManager = appComponent.getDataManager();

        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Protected so a subclass can supply a different component; the default sets only AppModule
     * and lets the builder create the other modules.
     */
    protected AppComponent createAppComponent() {
        return DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only when isFirebase is set does the agent receive the activity itself; otherwise it is
        // still called, with null.
        if (getFlavorConstants().isFirebase())
            dataManager.getActivityAnalyticsAgent(activity);
        else
            dataManager.getActivityAnalyticsAgent(null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The prompt is skipped on splash, introduction, OpenX and login screens; any other
        // activity must be an AppCompatActivity or the cast throws ClassCastException.
        if (appComponent.getSmartTvSingleton().shouldShowPrompt(dataManager) && !(activity instanceof SplashActivity)
                && !(activity instanceof IntroductionActivity) && !(activity instanceof OpenXActivity) &&
                !(activity instanceof LoginActivity)) {
            new SmartViewLayout((AppCompatActivity) activity, appComponent.getSmartTvSingleton());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    private void logNotStatsActivity(Activity activity) {
        Log.e(TAG, "Activity: " + activity + " must implement StatsActivity !!!");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities without TrackingIdProvider are still handled but produce only an error log
        // instead of an analytics event.
        if (activity instanceof TrackingIdProvider) {
            dataManager.getAnalyticsAgent().logActivityStart(activity, ((TrackingIdProvider) activity).getTrackingId());
        } else {
            logNotStatsActivity(activity);
        }

        Log.v("DataChangeService", "onActivityResumed: " + activity.getClass().toString());
        if (!(activity instanceof SplashActivity) && !(activity instanceof LoginActivity)) {
            Intent intent = new Intent(this, DataChangeService.class);
            // Request code 1 marks a resume; onActivityPaused sends 2 for the matching pause.
            intent.putExtra("request", 1);
            startService(intent);

            redirectReceiver.setCurrentActivity(activity);
            insideNotificationReceiver.setActivity(activity);
            // Each register here is matched by the unregister in onActivityPaused under the same
            // condition, so the receivers listen only while a qualifying activity is resumed.
            LocalBroadcastManager.getInstance(activity).registerReceiver(redirectReceiver, new IntentFilter("Redirect"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(insideNotificationReceiver, new IntentFilter("INSIDE_NOTIFICATION"));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof TrackingIdProvider) {
            dataManager.getAnalyticsAgent().logOnPause(activity, ((TrackingIdProvider) activity).getTrackingId());
        } else {
            logNotStatsActivity(activity);
        }

        Log.v("DataChangeService", "onActivityPaused: " + activity.getClass().toString());
        if (!(activity instanceof SplashActivity) && !(activity instanceof LoginActivity)) {
            Intent intent = new Intent(this, DataChangeService.class);
            intent.putExtra("request", 2);
            startService(intent);

            LocalBroadcastManager.getInstance(activity).unregisterReceiver(redirectReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(insideNotificationReceiver);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The redirect receiver drops its reference only if it still points at this activity, so a
        // newer activity set by a later resume is kept.
        redirectReceiver.clearCurrentActivity(activity);
        insideNotificationReceiver.clearActivity(activity);
    }

    /* Marks every activity that remembered an older stamp as stale,
     * so that it gets recreated via recreateIfStale().
     */
    public static void recreateSuspendedActivities() {
        // Example: activities that saved stamp 3 become stale once this makes it 4.
        sRecreateStamp++;
        Log.i(TAG, "recreate suspended activities");
    }

    public static int getRecreateStamp() {
        return sRecreateStamp;
    }

    /* Compares the given stamp with the current one; if they differ,
     * the activity is recreated and true is returned.
     */
    public static boolean recreateIfStale(Activity activity, int recreateStamp) {

        boolean RECREATE = recreateStamp != sRecreateStamp;
        if (!RECREATE)
            return false;

        Log.i(TAG, "will recreate activity " + activity);
        // Posting defers recreate() until the current callback returns; new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        new Handler().post(RecreateRunnable.create(activity));

        return true;
    }


    /**
     * Holds the most recently resumed activity and, on a Redirect broadcast, starts login from it.
     */
    private class RedirectReceiver extends BroadcastReceiver {

        private Activity currentActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received Redirect!!! -> Relogin");
            // Ignored when no activity is tracked or a login screen (Norvator, SMS or SSO) is already
            // showing, so relogin is not started again from the login screen itself.
            if (currentActivity != null && ! (currentActivity instanceof NorvatorLoginActivity)
                    && !(currentActivity instanceof BaseSmsLoginActivity) && !(currentActivity instanceof SSOLoginActivity)) {
                LoginActivity.startForResult(currentActivity, -1);
            }
        }

        public void setCurrentActivity(Activity activity) {
            this.currentActivity = activity;
        }

        public void clearCurrentActivity(Activity activity) {
            if (currentActivity == activity)
                currentActivity = null;
        }
    }
}
