/*
 * Shows a no-connection screen that finishes itself once a network is available. It closes either
 * when a connectivity broadcast reports a connection or when the user taps retry and the active
 * network is connected. The receiver is registered only between onResume and onPause, so changes
 * that happen while the screen is paused go unseen until it resumes. start launches the screen
 * without history or animation.
 */
package app.norvator.tv.norvator.no_connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

public class NoConnectionActivity extends AppCompatActivity implements TrackingIdProvider {


    /**
     * Only the connected case acts; changes in connection type are ignored.
     */
    private final ConnectionMonitor mNetworkReceiver = new ConnectionMonitor(new ConnectionMonitor.ConnectionListener() {

        @Override
        public void onConnectionChanged(boolean isConnected) {
            if (isConnected) {
                finish();
            }
        }

        @Override
        public void onConnectionTypeChanged(ConnectionMonitor.ConnectionType type) {

        }


    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_connection_layout_activity);

        findViewById(R.id.no_connection_retry_button).setOnClickListener(v -> checkConnection());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; registering here keeps the two calls balanced
        // across every pause and resume cycle.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkReceiver);
    }

    private void checkConnection(){
        ExApplication.getDataManager().getLoginGate();
        boolean isConnected;
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Null network info means there is no active network, which counts as disconnected.
        isConnected = networkInfo != null && networkInfo.isConnected();
        if (isConnected){
            finish();
        }
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity, NoConnectionActivity.class);
        // NO_HISTORY drops the screen from the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        activity.startActivity(intent);
    }

    @Override
    public String getTrackingId() {
        return "noconnection_page";
    }
}
