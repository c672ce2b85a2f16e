/*
 * Transparent screen that shows the "msg" extra in a cancellable dialog, launched through start,
 * which copies the given extras and adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can
 * start it. The dialog is dismissed in onPause and rebuilt from the same extras in onResume.
 * Cancelling it finishes the activity and then resets the shared STB controller state.
 */
package app.norvator.tv.norvator.stb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

public class OnStbErrorActivity extends AppCompatActivity implements TrackingIdProvider {
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        showMessageFromExtras(getIntent().getExtras());
    }

    @Override
    protected void onPause() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already showed the dialog before the first onResume, so the null check prevents
        // a second copy; after a pause it is null and gets rebuilt.
        if (dialog == null) {
            showMessageFromExtras(getIntent().getExtras());
        }
    }

    private void showMessageFromExtras(Bundle extras) {
        // A missing key yields an empty message rather than null.
        String msg = extras.containsKey("msg") ? extras.getString("msg") : "";
        showMessageDialog(msg);
    }

    private void showMessageDialog(String msg) {
        dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(this::dismissAndFinish);
        dialog.show();
    }

    private void dismissAndFinish(DialogInterface dialog) {
        dialog.dismiss();
        finish();
        // Runs on each cancel, after finish has been requested.
        ExApplication.getAppComponent().getStbServerController().resetState();
    }

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, OnStbErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public String getTrackingId() {
        return "playing_on_stb_page";
    }
}
