/*
 * Transparent screen that hands one cast request to the shared STB controller and shows a dialog
 * until the box answers. onCreate registers this activity as the controller's callback, calls
 * disconnect, picks the event key from the extras, shows a loading text and, on first creation
 * only, queues the extras as the event. While resumed it listens for the local "StbDisconnect"
 * broadcast and for a broadcast whose action is the event key; the latter swaps the dialog text
 * for msg. Cancelling the dialog, a disconnect broadcast, onDisconnected and onTimeout all dismiss
 * and finish.
 */
package app.norvator.tv.norvator.stb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

/**
 * Intermediary activity for empty state events casting
 */
public class CastOnStbActivity extends LifecycleObservableActivity implements TrackingIdProvider,
        StbCallbacks.Callback2 {
    /**
     * Event key found in the extras; it is also the action of the success receiver registered in
     * onResume, so it has to be set before onResume runs.
     */
    private String event;
    private String msg;
    private StbControl stbServerController;

    private AlertDialog dialog;

    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog may already be null here if onPause ran, since this receiver stays
            // registered until onDestroy; dismissAndFinish then only finishes.
            dismissAndFinish(dialog);
        }
    };

    private BroadcastReceiver messageSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the dialog with the text from the extras, which is null if MSG_KEY was
            // absent.
            showLoadingDialog(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stbServerController = ExApplication.getAppComponent().getStbServerController();
        stbServerController.setCallbacks(this);
        stbServerController.disconnect();
        handleIntentExtras(getIntent().getExtras());

        // A recreated activity gets a saved state, so the event is queued once per launch and not
        // again after a configuration change.
        if (savedInstanceState == null) {
            stbServerController.queueEvent(getIntent().getExtras());
        }
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver,
                new IntentFilter("StbDisconnect"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageSuccessReceiver,
                new IntentFilter(event));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only the success receiver is removed here; the disconnect receiver stays until
        // onDestroy, so a disconnect while paused still finishes the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageSuccessReceiver);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
        super.onDestroy();
    }

    /**
     * Keys are checked in a fixed order, so with several event flags present the first match,
     * starting with START_BROAD_KEY, wins; extras with none of them throw.
     */
    private void handleIntentExtras(Bundle extras) {
        if (extras.containsKey(StbEventBundles.START_BROAD_KEY)) {
            event = StbEventBundles.START_BROAD_KEY;
        } else if (extras.containsKey(StbEventBundles.PLAY_BY_ID_KEY)){
            event = StbEventBundles.PLAY_BY_ID_KEY;
        } else if (extras.containsKey(StbEventBundles.PLAY_RECORDING_KEY)) {
            event = StbEventBundles.PLAY_RECORDING_KEY;
        } else if (extras.containsKey(StbEventBundles.PLAY_REPLAY_KEY)) {
            event = StbEventBundles.PLAY_REPLAY_KEY;
        } else if (extras.containsKey(StbEventBundles.PLAY_RESTART_KEY)) {
            event = StbEventBundles.PLAY_RESTART_KEY;
        } else {
            throw new RuntimeException("Wrong event type in Data!");
        }
        msg = extras.getString(StbEventBundles.MSG_KEY);
        showLoadingDialog(getString(R.string.cast_expanded_controller_loading));
    }

    private void showLoadingDialog(String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Cancelling by back or an outside touch passes the dialog to dismissAndFinish, which
        // closes this activity.
        dialog.setOnCancelListener(this::dismissAndFinish);
        dialog.show();
    }

    private void dismissAndFinish(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @NonNull
    @Override
    public String getTrackingId() {
        return "casttostb_page";
    }

    /**
     * The loading dialog stays until the event's success broadcast swaps in msg.
     */
    @Override
    public void onConnected() {
    }

    /**
     * Like the "StbDisconnect" broadcast, losing the box closes this screen.
     */
    @Override
    public void onDisconnected() {
        dismissAndFinish(dialog);
    }

    @Override
    public void onTimeout() {
        dismissAndFinish(dialog);
    }
}
