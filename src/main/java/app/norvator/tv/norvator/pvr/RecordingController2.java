/*
 * Turns record, unschedule and delete requests for programs and series into recording API calls,
 * each started only after a confirmation dialog or a set of channel and program checks.
 * handleRecordRequest is the main entry; it sends control to an options dialog, a fixed action, a
 * restriction dialog or a direct schedule. Each API reply, an NpvrIntsResponse with a program code
 * and a series code, flows through handleResponse into showError. There each code either does
 * nothing, sends a refresh broadcast or opens an error dialog. After a successful change, a
 * snackbar offers an undo that sends the matching opposite request.
 */
package app.norvator.tv.norvator.pvr;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.text.format.DateUtils;
import android.view.View;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.NpvrIntsResponse;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.missingoffer.MissingOfferDialogs;
import app.norvator.tv.norvator.missingoffer.MissingOfferType;

import io.reactivex.Observable;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public class RecordingController2 {

    private ServiceComponent serviceComponent;
    private ActivityActions activityActions;

    /**
     * Constants are matched to server result codes by ordinal, so their order is part of the
     * contract: OK is 0, DURATION_LIMIT_EXCEEDED 1, FORBIDDEN 3, and so on up to
     * SERIES_RECORDING_NOT_ENABLED at 12. Reordering or inserting a constant changes which message
     * each code shows.
     */
    private enum RecordingError {
        OK(-1), DURATION_LIMIT_EXCEEDED(R.string.recording_error_reason_duration_limit),
        OVERLAP_LIMIT_EXCEEDED(R.string.recording_error_reason_overlap_limit), FORBIDDEN(R.string.recording_error_reason_forbidden),
        DATA_ALREADY_MODIFIED(R.string.recording_error_reason_already_modified),
        NOT_FOUND(R.string.recording_error_reason_not_found),
        OFFERS_NOT_FOUND_OR_NOT_CONFIGURED(R.string.recording_error_reason_not_configured),
        ERROR_DURING_SAVE(R.string.recording_error_reason_during_save),
        NOT_IN_USER_RECORD_OFFER(R.string.recording_error_reason_not_in_user_record_offer),
        NOT_IN_USER_TV_OFFER(R.string.recording_error_reason_not_in_user_tv_offer),
        INPUT_ERROR(R.string.recording_error_reason_input_error),
        START_TIME_LIMIT_EXCEEDED(R.string.recording_error_reason_start_time_limit_exceeded),
        SERIES_RECORDING_NOT_ENABLED(R.string.recording_series_not_enabled);

        /**
         * Marks a response part that does not apply. It has to differ from OK's ordinal 0, and
         * showError checks for it first, so OK's -1 string resource is never looked up.
         */
        public static final int RESPONSE_NOT_CONCERNS = -1;

        int mStringRes;

        public int getStringRes() {
            return this.mStringRes;
        }

        RecordingError(int stringRes) {
            this.mStringRes = stringRes;
        }
    }

    /**
     * Builds the controller on an ActivityActionsImpl over the given activity, so every dialog and
     * view call goes through that activity's gone checks.
     */
    public static RecordingController2 create(ServiceComponent component, LifecycleObservableActivity activity) {
        return new RecordingController2(component, ActivityActionsImpl.create(activity));
    }

    public RecordingController2(ServiceComponent component, ActivityActions activityActions) {
        this.serviceComponent = component;
        this.activityActions = activityActions;
    }

    /**
     * All three checks must pass: the channel is recordable, the program flags allow recording,
     * and the program has not already ended. A program whose end time equals the current time
     * cannot be recorded.
     */
    public boolean canRecord(Channel channel, Program program) {
        return UChannel.isRecordable(channel) && UProgram.isRecordable(program.getFlags())
                && (program.getEndTime() > System.currentTimeMillis());
    }

    /**
     * Static, and looks at the channel only; unlike canRecord it checks that the user can play the
     * channel rather than its recordable flag, and ignores program timing.
     */
    public static boolean canRecordChannel(Channel channel) {
        return UChannel.canUserPlayIt(channel) && UChannel.isRecordingAllowed(channel);
    }

    /**
     * The checks run in a fixed order: login, channel playability, the caller's last action, the
     * channel's recordable flag, recording permission, and finally the series choice.
     * lastRecordAction 0 means no earlier action and reaches the full checks. 2 or 3 opens the
     * options dialog. Any other non-zero value goes to recordByOption.
     */
    public void handleRecordRequest(Program program, Channel channel, int lastRecordAction) {

        // If ensureLoggedIn returns false, the request is dropped and no dialog from this method
        // appears.
        if (serviceComponent.getLoginGate().ensureLoggedIn()) {
            if (!UChannel.canUserPlayIt(channel)) {
                // A channel the user cannot play leads to the channel offer rather than a
                // recording error.
                activityActions.openChannel(channel, serviceComponent);
                return;
            }
            // actions 2 and 3 open the recording options dialog
            if (lastRecordAction == 3 || lastRecordAction == 2) {
                showRecordOptions(program, channel);
                return;
            }

            // Of the values that reach this point, only 1 triggers an action in recordByOption;
            // any other non-zero value does nothing at all.
            if (lastRecordAction != 0) {
                recordByOption(program, channel, lastRecordAction);
                return;
            }

            if (!UChannel.isRecordable(channel)) {
                // FORBIDDEN's ordinal is 3, so showError indexes the enum and shows the
                // forbidden-reason message dialog.
                showError(RecordingError.FORBIDDEN.ordinal());
                return;
            }

            if (!UChannel.isRecordingAllowed(channel)) {
                showRestrictionDialog(channel, MissingOfferType.NPVR);
                return;
            }
            // The series choice is offered only when the program has a positive series id and the
            // flavor enables NPVR series; otherwise a single recording is scheduled.
            if (program.getSeriesId() > 0 && serviceComponent.getFlavorConstants().isFeatureNpvrSeries()) {
                confirmSeriesRecording(program, channel);
            } else {
                scheduleRecording(program, channel);
            }
        }
    }

    private void showRecordOptions(final Program program, final Channel channel) {
        // The chosen index picks the action: 0 sends a single request using the station id taken
        // from the program's locId, 1 removes the series, and 2 unschedules it. Any other index
        // does nothing.
        DialogFactory
                .chooseEditRecordingOption(activityActions)
                .subscribe(index -> {
                    switch (index) {
                        case 0:
                            addRecording(program, UProgram.crackLocIdForLangStationId(program.getLocId()));
                            break;
                        case 1:
                            removeSeries(program.getSeriesId());
                            break;
                        case 2:
                            unscheduleSeries(program.getSeriesId(), false);
                            break;
                    }
                });
    }

    private void recordByOption(Program program, Channel channel, int lastRecordAction) {
        // Case 1 confirms a single request on the channel's station, case 2 unschedules the
        // series, and case 3 asks whether to act on one program or the series.
        switch (lastRecordAction) {
            case 1:
                recordWithConfirm(program, channel.getLangStationId());
                break;
            case 2:
                unscheduleSeries(program.getSeriesId(), false);
                break;
            case 3:
                confirmRecordStation(program, channel);
                break;
        }
    }

    private void confirmRecordStation(Program program, Channel channel) {
        // A true answer sends the single-program request and false sends the series request, both
        // for the channel's station.
        DialogFactory
                .confirmRemoveRecording(activityActions)
                .subscribe(isRecordSep -> {
                    if (isRecordSep) {
                        addRecording(program, channel.getLangStationId());
                    } else {
                        addSeriesRecording(program, channel.getLangStationId());
                    }
                });
    }

    private void confirmSeriesRecording(final Program program, final Channel channel) {
        // A true answer schedules just this program. A false answer records the series, but only
        // when preferences report a subscription; otherwise the SERIE_NPVR missing-offer dialog is
        // shown.
        DialogFactory
                .confirmRecordOptions(activityActions)
                .subscribe(isRecordSep -> {
                    if (isRecordSep) {
                        scheduleRecording(program, channel);
                    } else {
                        if (serviceComponent.getAppPreferences().isSubscribed()) {
                            // Passes seriesCun true, so a successful result shows a snackbar whose
                            // undo goes down the series branch.
                            serviceComponent
                                    .getRecordingApi()
                                    .recordProgram(program, channel.getLangStationId())
                                    .subscribe(response -> onRecordingScheduled(program, channel, response, true));

                        } else {
                            showRestrictionDialog(channel, MissingOfferType.SERIE_NPVR);
                        }
                    }
                });

    }

    private void scheduleRecording(Program program, Channel channel) {
        // The duration is sent in whole seconds: a 30-minute program gives 1,800,000 ms / 1000 =
        // 1800. Integer division drops any leftover milliseconds.
        serviceComponent
                .getRecordingApi()
                .getNpvrIntsByRange(program.getStartTime(), channel.getLangStationId(), (program.getEndTime() - program.getStartTime()) / DateUtils.SECOND_IN_MILLIS)
                .subscribe(response -> onRecordingScheduled(program, channel, response, false));
    }

    /**
     * Errors are reported and is_recordings is logged even when scheduling failed. The undo
     * snackbar appears only on success.
     */
    private void onRecordingScheduled(Program program, Channel channel, NpvrIntsResponse response, boolean seriesCun) {
        handleResponse(response);
        serviceComponent.getAnalyticsAgent().logIsRecordings(
                AppNavigator.ContentType.RECORDING, program.getStartTime(), channel.getLangStationId(), true);

        if (isSuccess(response)) {
            // isAdded is true here, so the snackbar reads recording_added and its undo sends the
            // time-based request.
            showRecordingSnackbar(program, channel.getLangStationId(), true, seriesCun);
        }
    }

    public void recordWithConfirm(final Program program, final Long langStationId) {
        // Nothing is sent unless the user answers positively.
        DialogFactory
                .confirmRemoveRecording(activityActions)
                .subscribe(positive -> {
                    if (positive)
                        addRecording(program, langStationId);
                });
    }

    private void addRecording(final Program program, final long langStationId) {
        serviceComponent
                .getRecordingApi()
                .getNpvrIntsByTime(program.getStartTime(), langStationId)
                .subscribe(response -> {
                    // Analytics is logged before the response is handled, whatever codes the
                    // response carries.
                    serviceComponent.getAnalyticsAgent().logIsRecordings(AppNavigator.ContentType.RECORDING, program.getStartTime(), langStationId, false);
                    handleResponse(response);
                    // For a program that has already ended, no undo snackbar appears, because its
                    // undo would schedule by time range.
                    if (program.getEndTime() > System.currentTimeMillis()) {
                        showRecordingSnackbar(program, langStationId, false, false);
                    }
                });
    }

    private void addSeriesRecording(final Program program, final long langStationId) {
        serviceComponent
                .getRecordingApi()
                .getNpvrInts(program.getSeriesId())
                .subscribe(response -> {
                    // The snackbar appears whatever the response codes are, unlike
                    // onRecordingScheduled, which checks isSuccess first.
                    handleResponse(response);
                    showRecordingSnackbar(program, langStationId, false, true);
                });
    }

    public void unscheduleSeries(int seriesId, boolean hasRecordings) {
        // Uses the activity directly, so the confirm dialog is not covered by the gone checks the
        // other dialogs get.
        final Activity activity = activityActions.getActivity();

        // hasRecordings picks the dialog message. A declined dialog maps to Observable.empty(), so
        // no request is sent and handleResponse is never called.
        DialogFactory
                .createConfirmObservable(activity, R.string.unschedule_serie_rec_title, hasRecordings ? R.string.unschedule_serie_rec_no_recordings : R.string.unschedule_serie_rec)
                .flatMap(confirmed -> confirmed ? serviceComponent.getRecordingApi().getNpvrInts(seriesId) : Observable.empty())
                .subscribe(this::handleResponse);
    }

    public void removeSeries(int seriesId) {
        final Activity activity = activityActions.getActivity();

        // Once confirmed, the value getRecordingStatus emits is reported through showError as a
        // result code, so 0 triggers a refresh and other codes open an error dialog.
        DialogFactory
                .createConfirmObservable(activity, R.string.remove_serie_rec_title, R.string.remove_serie_rec)
                .flatMap(confirmed -> confirmed ? serviceComponent.getRecordingApi().getRecordingStatus(seriesId) : Observable.empty())
                .subscribe(this::showError);
    }

    private void showRecordingSnackbar(final Program program, final long langStationId,
                                       boolean isAdded, boolean isSeries) {
        // Returns null when the activity is gone or the layout has no main container; then the
        // snackbar is skipped.
        View topWindow = activityActions.getMainContainer();
        if (topWindow != null) {
            // isAdded chooses both the text and the undo. Added undoes with a time-based request,
            // plus a series request when isSeries; removed undoes by recording the series or
            // scheduling by time range. Each undo response is handled like any other response.
            Snackbar.make(topWindow, isAdded
                    ? R.string.recording_added
                    : R.string.recording_removed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.snackbar_action_undo, isAdded ?
                            v -> {
                                //undo remove recording
                                if (isSeries) {
                                    // The two series undo requests are independent subscriptions,
                                    // so their responses can arrive in any order and each may
                                    // raise its own error dialog.
                                    serviceComponent.getRecordingApi().getNpvrInts(program.getSeriesId()).subscribe(this::handleResponse);
                                    serviceComponent.getRecordingApi().getNpvrIntsByTime(program.getStartTime(), langStationId).subscribe(this::handleResponse);
                                } else {
                                    serviceComponent
                                            .getRecordingApi()
                                            .getNpvrIntsByTime(program.getStartTime(), langStationId)
                                            .subscribe(this::handleResponse);
                                }
                            }
                            :
                            v -> {
                                //undo unscheduling
                                if (isSeries) {
                                    serviceComponent.getRecordingApi()
                                            .recordProgram(program, langStationId)
                                            .subscribe(this::handleResponse);
                                } else {
                                    serviceComponent
                                            .getRecordingApi()
                                            .getNpvrIntsByRange(program.getStartTime(), langStationId, (program.getEndTime() - program.getStartTime()) / DateUtils.SECOND_IN_MILLIS)
                                            .subscribe(this::handleResponse);
                                }
                            }).show();

        }
    }

    public Observable<Boolean> confirmDeleteRecordings(List<Recording> recordings) {
        // Deletion is triggered inside map, so it happens only when the caller subscribes to the
        // returned observable, and once for each subscription. The confirmation result is passed
        // through unchanged.
        return DialogFactory
                .confirmRemoveWithTitle(activityActions, recordings.size())
                .map(confirmed -> {
                    if (confirmed) {
                        deleteRecordings(recordings);
                    }
                    return confirmed;
                });
    }

    /**
     * is_recordings is logged for each recording, using the station id derived from its
     * langStationId, before the single bulk removal request. An empty list logs no events but
     * still sends the request.
     */
    public void deleteRecordings(List<Recording> recordings) {
        // Analytics receives the station id extracted from the recording's langStationId, not the
        // langStationId itself.
        for (Recording recording : recordings) {
            serviceComponent
                    .getAnalyticsAgent()
                    .logIsRecordings(AppNavigator.ContentType.RECORDING, recording.getStartTime(),
                            UChannel.stationIdFromLangStationId(recording.getLangStationId()), false);
        }
        serviceComponent
                .getRecordingApi()
                .deleteRecordings(recordings)
                .subscribe(this::handleResponse);

    }

    public void showRestrictionDialog(Channel channel, MissingOfferType reason) {
        // Fetches the NPVR products for the channel's station and passes them with the reason to
        // the missing-offer dialog; the activity is read when the offers arrive.
        serviceComponent
                .getProductsApi()
                .getNpvrProducts(channel.getLangStationId())
                .subscribe(offers -> MissingOfferDialogs.showMissingOffer(activityActions.getActivity(), offers, reason, null, serviceComponent));
    }

    private boolean isSuccess(NpvrIntsResponse response) {
        // OK's ordinal 0 in either part counts as success, so a response with a successful program
        // part and a failed series part still shows the snackbar.
        return response.getProgram() == RecordingError.OK.ordinal() ||
                response.getSeries() == RecordingError.OK.ordinal();
    }

    private void handleResponse(NpvrIntsResponse response) {
        // Both parts are reported separately, so a response can trigger a refresh and an error
        // dialog, or two error dialogs.
        showError(response.getProgram());
        showError(response.getSeries());
    }

    /**
     * -1 is ignored, 0 sends a refresh broadcast, and any other code is used as an index into
     * RecordingError. For example, code 5 maps to NOT_FOUND's message, while 13 or any negative
     * code other than -1 falls outside the array and gets the unknown-reason text.
     */
    private void showError(int errorCode) {
        if (errorCode == RecordingError.RESPONSE_NOT_CONCERNS) {
            // nothing to report
        } else if (errorCode == RecordingError.OK.ordinal()) {
            // With no activity, getLocalBroadcastManager returns null, which is passed on to
            // PvrFilters as is.
            PvrFilters.sendRefreshBroadcast(activityActions.getLocalBroadcastManager());
        } else {
            String errorStr;
            try {
                RecordingError error = RecordingError.values()[errorCode];
                errorStr = activityActions.getString2(error.getStringRes());
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                errorStr = activityActions.getString2(R.string.recording_error_reason_unknown);
            }

            // Only DURATION_LIMIT_EXCEEDED (code 1) opens the storage dialog; every other code,
            // including unknown ones, gets a plain message dialog.
            if (errorCode == RecordingError.DURATION_LIMIT_EXCEEDED.ordinal()) {
                DialogFactory.createRecordingStorageDialog(activityActions, errorStr, serviceComponent);
            } else {
                DialogFactory.createMessageDialog(activityActions.getActivity(), errorStr, serviceComponent).show();
            }
        }
    }

    public Observable<RecordingsContainer> getRecordings() {
        // Returns the API observable without subscribing; the request starts only when the caller
        // subscribes.
        return serviceComponent.getRecordingApi().getRecordings();
    }

}
