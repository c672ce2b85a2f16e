/*
 * Shows playback errors as long toasts and, when an error code is present, reports it through
 * ErrorHelper with the ServiceComponent before the toast appears. Every toast path ends in
 * showToast, which then finishes the activity, so showing an error also closes the player. The
 * other methods log exceptions to the analytics agent, resume the presenter, or open a retry
 * dialog that stores the resume position and restarts playback.
 */
package app.norvator.tv.norvator.playback;

import android.widget.Toast;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.stats.errors.ErrorHelper;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;

import nl.wellaria.gelsennettv.R;

public class PlayerErrors {
    private ServiceComponent dp;
    private PlayerView playerView;
    private LifecycleObservableActivity activity;
    /**
     * Nothing in this class sets this to false, so every toast shown through showToast also
     * finishes the activity.
     */
    private boolean shouldCloseActivity = true;

    PlayerErrors(LifecycleObservableActivity activity, PlayerView playerView, ServiceComponent dp) {
        this.activity = activity;
        this.playerView = playerView;
        this.dp = dp;
    }

    public void showErrorResource(int message) {
        // The two strings are joined with no separator and no error code, so nothing is reported
        // for this error.
        showToast(activity.getString(R.string.player_error) + activity.getString(message), null, null);
    }

    public void showErrorMessage(CharSequence message, String errorCode) {
        showToast(message, errorCode, null);
    }

    public void showDefaultError() {
        showToast(null, null, null);
    }

    public void showGeoblockingError() {
        showErrorMessage(ErrorHelper.buildMessage(activity, PlayerErrorCode.GEOBLOCKING.getErrorCode(), R.string.error_region_forbidden), PlayerErrorCode.GEOBLOCKING.getErrorCode());
    }

    public void showNoStreamError() {
        // Only channel playback reports a code: TV_CODE_404, with the station id as the content
        // id. Other media types show the generic no-stream text and report nothing.
        if (playerView.getMediaIdentifier().getType() == MediaIdentifier.MediaType.CHANNEL) {
            showToast(ErrorHelper.buildMessage(activity, PlayerErrorCode.TV_CODE_404.getErrorCode(), R.string.error_no_stream), PlayerErrorCode.TV_CODE_404.getErrorCode(), playerView.getMediaIdentifier().getStationId());
        }else{
            showErrorResource(R.string.error_no_stream);
        }
    }

    public void showUnknownPlayerError() {
        showErrorMessage(ErrorHelper.buildMessage(activity, PlayerErrorCode.PLAYER_UNKNOWN_ERROR.getErrorCode(), R.string.error_player_unknown_error), PlayerErrorCode.PLAYER_UNKNOWN_ERROR.getErrorCode());
    }

    /**
     * A null message falls back to the default text. Reporting happens only when there is an error
     * code, and the content id may be null, as it always is from showErrorMessage.
     */
    private void showToast(CharSequence message, String errorCode, String contentId) {
        if (message == null) {
            message = this.defaultErrorText();
        }

        if (errorCode != null) {
            ErrorHelper.reportError(activity, errorCode, contentId, dp);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        if (shouldCloseActivity) {
            activity.finish();
        }
    }

    private String defaultErrorText() {
        return activity.getString(R.string.player_encountered_problem);
    }

    public void logError(ServiceComponent dataProvider, Exception exception) {
        // Skipped when either the exception or the media identifier is null. Channels are
        // identified by station id and other types by their own id, and nothing is logged if that
        // id or the type is null. The agent comes from the dataProvider argument, not the dp
        // field.
        if (exception != null && playerView.getMediaIdentifier() != null) {

            String contentId;
            if(playerView.getMediaIdentifier().getType() == MediaIdentifier.MediaType.CHANNEL){
                contentId = playerView.getMediaIdentifier().getStationId();
            }else{
                contentId = playerView.getMediaIdentifier().getId();
            }
            if (contentId != null && playerView.getMediaIdentifier().getType() != null) {
                dataProvider.getAnalyticsAgent().logPlayerError(exception,  contentId , playerView.getMediaIdentifier().getType().toString());
            }
        }
    }

    public void reportError(String errorCode, String contentId) {
        ErrorHelper.reportError(activity, errorCode, contentId, dp);
    }

    public void clear() {
        // Errors are shown as toasts and not kept, so there is nothing to clear.
    }

    public void resumePresenter() {
        playerView.getPresenter().reportStart();
    }

    public void showRetryDialog() {
        // The current progress and duration are stored as the resume position, and the controls
        // are shown, before the dialog opens. The runnable handed to the dialog restarts playback
        // through the presenter with a delay.
        resetPlayback();
        Runnable runnable = () -> playerView.getPresenter().startPlaybackDelayed(true);
        DialogFactory.showConfirmDialog(activity, false, R.string.error_no_stream, R.string.try_again,
                "Stream encountered a problem, do you want to try again?", null, runnable);
    }

    private void resetPlayback() {
        playerView.getPresenter().updateResumePosition(playerView.getPlayer().getProgress(), playerView.getPlayer().getDuration(), true);
        playerView.showControls();
    }

}
