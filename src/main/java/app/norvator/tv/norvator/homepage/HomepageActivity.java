/*
 * Sets up the home screen on top of the drawer activity: on creation it shows the rate dialog,
 * asks for storage permission, clears one discovery section and, when the flavor enables it,
 * creates a SafetyNet checker. onStart and onStop connect and disconnect that checker. Firebase
 * token registration is tried both on create and on every resume, for users who are not logged in.
 * Static helpers report which class is the discovery home screen.
 */
package app.norvator.tv.norvator.homepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.drawer.DrawerActivity;
import app.norvator.tv.norvator.fcm.MyFirebaseInstanceIDService;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;

import nl.wellaria.gelsennettv.R;

/**
 * Base of the home screen activities; the home screen itself is {@link M7DiscoveryActivity}.
 */

public abstract class HomepageActivity extends DrawerActivity {

    /**
     * Data manager taken in onCreate; onStart, onStop and onResume all read it, relying on
     * onCreate having run first.
     */
    private ServiceComponent appComponent;
    private SafetyNetChecker mSafetyNetChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appComponent = ExApplication.getDataManager();

        DialogFactory.showRateDialog(this, appComponent.getAnalyticsAgent());
        requestStoragePermission();

        // Fixed section id cleared on every creation of a home screen activity.
        final String channelId = "1541436317";
        appComponent.getDiscoveryRepository().clearSection(channelId);

        /**
         * SafetyNet check, only where the configuration enables it.
         */
        if (appComponent.getFlavorConstants().isFeatureSafetyNet()) {
            // Created only when the SafetyNet flag is on, so the lifecycle methods test both the
            // flag and null.
            mSafetyNetChecker = new SafetyNetChecker(this, null, appComponent.getAppPreferences(),
                    getString(R.string.google_app_id));
            mSafetyNetChecker.connectIfNeeded();
        }

        // Also tried in onResume, so registration is attempted on creation and again on every
        // resume.
        if(isPlayServicesAvailable()) {
            startFirebaseInstanceId();
        }
    }


    public static Class<? extends HomepageActivity> getDiscoveryClass() {
        return M7DiscoveryActivity.class;
    }

    /**
     * Exact class equality, so subclasses of M7DiscoveryActivity return false.
     */
    public static boolean isDiscoveryActivity(Class<? extends Activity> clazz) {
        return clazz.equals(M7DiscoveryActivity.class);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        // Skips the request when the app name contains that text.
        if(getString(R.string.app_name).contains("MOCK TEST"))
            return;

        // Runtime permissions exist only from API 23 on; older versions grant them at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; this class handles no permission result.
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appComponent.getFlavorConstants().isFeatureSafetyNet() && mSafetyNetChecker != null) {
            mSafetyNetChecker.disconnect();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (appComponent.getFlavorConstants().isFeatureSafetyNet() && mSafetyNetChecker != null) {
            mSafetyNetChecker.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isPlayServicesAvailable()) {
            startFirebaseInstanceId();
        }
    }

    /**
     * Only registers when the user is not logged in.
     */
    private void startFirebaseInstanceId() {
        // Requires both the GCM flag and a logged-out user; otherwise nothing is registered.
        if (appComponent.getFlavorConstants().isFeatureGcmEnabled() && !appComponent.getAppPreferences().isLoggedIn()) {
            MyFirebaseInstanceIDService.registerToken(); // For non-logged in user only!
        }
    }


}
