/*
 * Base for screens that carry the navigation drawer. It creates a DrawerController in onCreate,
 * sets it up in onPostCreate, and forwards configuration changes and menu taps to it. While
 * resumed it listens for connectivity broadcasts and opens NoConnectionActivity when the
 * connection drops. It also listens for preference changes and asks the controller to refresh when
 * the owners list entry changes. Registration in onResume and removal in onPause sit behind the
 * same condition, so the two calls pair up.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.datasource.AppPreferences;
import app.norvator.tv.norvator.no_connection.ConnectionMonitor;
import app.norvator.tv.norvator.no_connection.NoConnectionActivity;

import nl.wellaria.gelsennettv.R;

public abstract class DrawerActivity extends BaseToolbarActivity {

    private Dialog mNetworkErrorDialog = null;

    private DrawerController mDrawerHandler;

    /**
     * Only the connected flag matters here. Losing the connection opens NoConnectionActivity,
     * regaining it does nothing, and connection type changes are ignored.
     */
    private final ConnectionMonitor mNetworkReceiver = new ConnectionMonitor(new ConnectionMonitor.ConnectionListener() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            if (!isConnected) {
                NoConnectionActivity.start(DrawerActivity.this);
            }
        }

        @Override
        public void onConnectionTypeChanged(ConnectionMonitor.ConnectionType type) {

        }
    });

    private final SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every other key is ignored. The catchup, TVOD and SVOD entries built by
            // DrawerElementsBuilder depend on owners read from these same preferences, so a change
            // to this key triggers a refresh.
            if (AppPreferences.Companion.getOwnersListJson().equals(key) && mDrawerHandler != null) {
                mDrawerHandler.refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerHandler = new DrawerController(this, ExApplication.getDataManager());
    }

    @Override
    protected int getLayoutResId() {
        // Subclasses get this single-frame drawer layout unless they override the method.
        return R.layout.one_frame_drawer_layout;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A held dialog is dismissed when the screen stops, and the reference is cleared so it is
        // not dismissed a second time.
        if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mNetworkErrorDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the app name contains "MOCK TEST", neither the connectivity receiver nor the
        // preference listener is registered.
        if (!getString(R.string.app_name).contains("MOCK TEST")) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, intentFilter);
            ExApplication.getDataManager().getAppPreferences().registerPreferenceListener(sharedPreferenceChangeListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This check must match the one in onResume, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if (!getString(R.string.app_name).contains("MOCK TEST")) {
            unregisterReceiver(mNetworkReceiver);
            ExApplication.getDataManager().getAppPreferences().unregisterPreferenceListener(sharedPreferenceChangeListener);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerHandler.setupDrawer();
        mDrawerHandler.syncToggleState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller gets the first chance at the item; the superclass handles it only when
        // the controller returns false.
        return mDrawerHandler.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
