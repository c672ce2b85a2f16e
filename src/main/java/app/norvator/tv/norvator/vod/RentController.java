/*
 * Drives renting a Vod through a chain of dialogs, with this controller as the click listener for
 * all of them. onRentClicked records the movie and deal, then shows a viewing-options dialog for
 * feeds, a rent confirmation when renting is enabled and the user is logged in, or a cannot-rent
 * dialog. Confirming sends the rent request behind a progress dialog, and the result opens a
 * dialog whose positive button starts playback. Every dialog is bound to the activity's lifecycle,
 * and the request is bound to the task's end.
 */
package app.norvator.tv.norvator.vod;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.RentClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

import nl.wellaria.gelsennettv.R;

public class RentController extends LifecycleBoundTask
        implements DialogInterface.OnClickListener, ValueListener<RentResult>, RentClickListener {
    private final LifecycleObservableActivity activity;
    private AlertDialog rentConfirmationDialog;
    private String vodDealName;
    /**
     * mMovie and vodDealName are set by onRentClicked and read by onClick and onRentResult, so a
     * rent click must come first.
     */
    private Vod mMovie;
    private String seriesId;
    private ProgressDialog progressDialog;
    private AlertDialog rentSuccessfulDialog;

    @Override
    public void give(RentResult rentResult) {
        onRentResult(rentResult);
    }

    public RentController(ServiceComponent provider, LifecycleObservableActivity activity) {
        // The activity's loading state serves as the stop signal for bound requests.
        super(provider, activity.getLoadingState());
        this.activity = activity;
    }

    private static void dismissDialog(Dialog dialog) {
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialogs are told apart by comparing against the stored confirmation and result dialogs;
        // a click in any other dialog does nothing here.
        if (dialog.equals(rentConfirmationDialog) && which == DialogInterface.BUTTON_POSITIVE) {
            // Login is checked again at confirm time before the progress dialog opens.
            if (provider.getLoginGate().ensureLoggedIn()) {
                progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.rent_progress));
                LifecycleManager.bindDialog(activity, progressDialog);
                // The rent event is logged with the movie id before the request goes out.
                provider.getAnalyticsAgent().logRent(mMovie.getId());
                // The request is bound to the task's end and mapped to a RentResult. On error only
                // the progress dialog is dismissed, and no result dialog appears.
                provider.getVodApi().rentVod(mMovie, vodDealName)
                        .compose(this::bindUntilEnd)
                        .map(RentResult::new)
                        .subscribe((Consumer<RentResult>) this::onRentResult, throwable -> dismissDialog(progressDialog));
            }
        } else if (dialog.equals(rentSuccessfulDialog) && which == DialogInterface.BUTTON_POSITIVE) {
            // When no playback intent can be built, nothing is started.
            Intent watchIntent = PlaybackIntents.vodIntent(activity, mMovie, false);
            if (watchIntent != null) {
                activity.startActivity(watchIntent);
            }
        }
    }

    public void onRentResult(RentResult result) {
        dismissDialog(progressDialog);
        // The result dialog appears for success and failure alike; a failure also reports
        // CANNOT_BE_RENTED with the movie id.
        if (!result.isSuccess()) {
            ErrorHelper.reportError(activity, PlayerErrorCode.CANNOT_BE_RENTED.getErrorCode(), mMovie.getId(), provider);
        }
        rentSuccessfulDialog = DialogFactory.createRentResultDialog(activity, result, mMovie, this);
        showDialog(rentSuccessfulDialog);
        LifecycleManager.bindDialog(activity, rentSuccessfulDialog);
        ExApplication.recreateSuspendedActivities();
    }

    private void showDialog(final AlertDialog alertDialog) {
        // Shows a dialog only if it exists and is not already showing.
        if (activity != null && alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onRentClicked(Vod movie, String dealName, boolean forFeed) {
        mMovie = movie;
        vodDealName = dealName;
        // The feed path skips the feature and login checks, and a null options dialog means
        // nothing is shown.
        if (forFeed) {
            AlertDialog alertDialog = DialogFactory.createViewingOptionsDialog(
                    activity,
                    seriesId,
                    mMovie,
                    this,
                    provider);
            if (alertDialog != null) {
                showDialog(alertDialog);
                LifecycleManager.bindDialog(activity, alertDialog);
            }
        } else {
            if (provider.getFlavorConstants().isFeatureRenting()) {
                if (provider.getLoginGate().ensureLoggedIn()) {
                    AlertDialog dialog = DialogFactory.createRentConfirmDialog(
                            activity,
                            UVod.isEpisode(movie),
                            this);

                    // Stored so that onClick can recognise this dialog's positive button.
                    rentConfirmationDialog = dialog;

                    showDialog(dialog);
                    LifecycleManager.bindDialog(activity, dialog);
                }
            } else {
                // Reached when renting is switched off in the flavour constants.
                AlertDialog dialog = DialogFactory.createCannotRentDialog(activity);
                showDialog(dialog);
                LifecycleManager.bindDialog(activity, dialog);
            }
        }
    }
}
