/*
 * Carries out recording actions from the UI against the Lpvr API. It decides between single and
 * recurring recordings through server settings and dialogs, then sends the request. A spinner is
 * shown while the request is waiting. Results become a refresh broadcast, an error or conflict
 * dialog, or an undo snackbar. Most requests send their responses through handleScheduleResponse
 * and their errors through handleError, and both hide the spinner. The one piece of shared state
 * is the ProgressDialog, which is reused across calls.
 */
package app.norvator.tv.norvator.pvr;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrConflictModels;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class RecordingController {

    /**
     * Wraps the activity for dialogs, strings, broadcasts and the snackbar container.
     */
    private ActivityActions activityActions;
    /**
     * The single spinner; showLoading builds a new one only when this one is absent or not
     * showing.
     */
    private ProgressDialog loading;
    private ServiceComponent serviceComponent;

    /**
     * Wraps the lifecycle-aware activity in ActivityActionsImpl before building the controller.
     */
    public static RecordingController create(ServiceComponent serviceComponent, LifecycleObservableActivity activity) {
        return new RecordingController(serviceComponent, ActivityActionsImpl.create(activity));
    }

    public RecordingController(ServiceComponent serviceComponent, ActivityActions activityActions) {
        this.activityActions = activityActions;
        this.serviceComponent = serviceComponent;
    }

    /**
     * Compares against the device clock in milliseconds, so a program starting exactly now counts
     * as not in the future.
     */
    public boolean isStartInFuture(Program program) {
        return program.getStartTime() > System.currentTimeMillis();
    }

    public static boolean canRecord(Channel channel) {
        return true;
    }

    /**
     * Builds both the single and the recurring form from the same program, so the choice can be
     * made later.
     */
    public void scheduleProgram(Program program, Channel channel, int recordingOption) {
        LpvrRecording recording = new LpvrRecording(program, channel);
        LpvrRecurringRecording recurringRecording = new LpvrRecurringRecording(program, channel, serviceComponent);
        scheduleRecording(recording, recurringRecording, recordingOption);
    }

    public void scheduleRecording(LpvrRecording recording, LpvrRecurringRecording recurringRecording,
                                  int recordingOption) {
        // A nonzero option skips the settings query and the chooser. Option 0 shows the spinner,
        // asks whether recurring is supported, and then either schedules a single recording or
        // opens the chooser, whose dismiss callback hides the spinner.
        if (recordingOption != 0) {
            handleRecordingOption(recording, recurringRecording, recordingOption);
        } else {
            showLoading(true);
            // Errors reaching this consumer are only printed, and the spinner stays up in that
            // case.
            supportsRecurring().subscribe((Consumer<Boolean>) supported -> {
                if (!supported) {
                    scheduleSingleRecording(recording);
                } else {
                    DialogFactory.chooseRecordOption(activityActions, () -> showLoading(false))
                            .subscribe(selected -> {
                                // "NOT" means a single recording. The three interval strings are
                                // passed unchanged to setInterval, and any other value does
                                // nothing.
                                switch (selected) {
                                    case "NOT":
                                        scheduleSingleRecording(recording);
                                        break;
                                    case "DAY":
                                    case "DAY_MON_FRI":
                                    case "WEEK":
                                        recurringRecording.setInterval(selected);
                                        scheduleRecurring(recurringRecording);
                                        break;
                                    default:
                                        break;
                                }
                            });
                }
            }, (Consumer<Throwable>) Throwable::printStackTrace);
        }
    }

    private void handleRecordingOption(LpvrRecording recording, LpvrRecurringRecording recurringRecording,
                                       int recordingOption) {
        // Only options 1, 3 and 4 act. Option 1 asks confirmRemoveRecordings and option 4 a
        // confirm dialog before sending; option 3 lets the user pick the form.
        switch (recordingOption) {
            case 1:
                DialogFactory.confirmRemoveRecordings(activityActions).subscribe(allow -> {
                    if (allow) {
                        addRecording(recording);
                    }
                });
                break;

            case 3:
                confirmRecordingChoice(recording, recurringRecording);
                break;

            case 4:
                DialogFactory.createConfirmObservable(activityActions.getActivity(),
                        R.string.unschedule_recurring_rec_title,
                        R.string.unschedule_recurring_rec)
                        .subscribe(confirm -> {
                            if (confirm) {
                                addRecurringRecording(recurringRecording);
                            }
                        });
                break;

            default:
                break;
        }
    }

    private void confirmRecordingChoice(LpvrRecording recording, LpvrRecurringRecording recurringRecording) {
        // true sends the single form and false the recurring form.
        DialogFactory.confirmRecordOptions(activityActions).subscribe((Consumer<Boolean>) once -> {
            if (once) {
                addRecording(recording);
            } else {
                addRecurringRecording(recurringRecording);
            }
        });
    }

    /**
     * Sends cancelRecurringRecording for the given recording while the spinner is shown.
     */
    private void addRecurringRecording(LpvrRecurringRecording recording) {
        showLoading(true);
        serviceComponent.getLpvrApi().cancelRecurringRecording(recording)
                .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
    }

    /**
     * Sends cancelRecording for the given recording while the spinner is shown.
     */
    private void addRecording(LpvrRecording recording) {
        showLoading(true);
        serviceComponent.getLpvrApi().cancelRecording(recording)
                .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
    }

    private void scheduleRecurring(LpvrRecurringRecording recurringRecording) {
        showLoading(true);
        serviceComponent.getLpvrApi().scheduleRecurringRecording(recurringRecording)
                .onErrorResumeNext(this::handleError)
                .subscribe((Consumer<LpvrScheduleResponse>) lpvrScheduleResponse -> {
                    handleScheduleResponse(lpvrScheduleResponse);
                    if (lpvrScheduleResponse.isSuccess())
                        showUndoSnackbar(null, recurringRecording, true);
                });
    }

    /**
     * Hides the spinner first. Only a SocketTimeoutException or the message "timeout" gets a
     * dialog, and other errors show nothing. Returning empty lets this serve as an
     * onErrorResumeNext handler.
     */
    public Observable handleError(Throwable throwable) {
        showLoading(false);
        if (throwable instanceof SocketTimeoutException || "timeout".equals(throwable.getMessage())) {
            DialogFactory.showRecordingErrorDialog(activityActions);
        }
        return Observable.empty();
    }

    /**
     * Unlike scheduleRecurring, errors here arrive through subscribe's error consumer rather than
     * onErrorResumeNext.
     */
    private void scheduleSingleRecording(LpvrRecording recording) {
        showLoading(true);
        serviceComponent.getLpvrApi().scheduleRecording(recording).subscribe(
                (Consumer<LpvrScheduleResponse>) response -> {
                    handleScheduleResponse(response);
                    if (response.isSuccess())
                        showUndoSnackbar(recording, null, true);
                }, (Consumer<Throwable>) this::handleError);
    }

    /**
     * The recurring form is used only when recording is null and recurringRecording isn't.
     * Otherwise the single form is passed, even if it is null. When added is true, undo calls
     * the cancel member; otherwise it calls the schedule member, the one the schedule methods use.
     */
    private void showUndoSnackbar(LpvrRecording recording, LpvrRecurringRecording recurringRecording, boolean added) {
        // Without a main container no snackbar is shown and no undo is offered. Undo requests do
        // not show the spinner, but their responses still hide it.
        if (activityActions.getMainContainer() != null)
            Snackbar.make(activityActions.getMainContainer(), added ?
                    R.string.recording_added : R.string.recording_removed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.snackbar_action_undo, added ?
                            view -> {
                                if (recording == null && recurringRecording != null) {
                                    serviceComponent.getLpvrApi().cancelRecurringRecording(recurringRecording)
                                            .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
                                } else {
                                    serviceComponent.getLpvrApi().cancelRecording(recording)
                                            .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
                                }
                            } :
                            view -> {
                                if (recording == null && recurringRecording != null) {
                                    serviceComponent.getLpvrApi().scheduleRecurringRecording(recurringRecording)
                                            .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
                                } else {
                                    serviceComponent.getLpvrApi().scheduleRecording(recording)
                                            .subscribe(this::handleScheduleResponse, (Consumer<Throwable>) this::handleError);
                                }
                            }).show();
    }

    /**
     * Hides the spinner before anything else. On success, open PVR views are told to refresh.
     * Otherwise the switch needs a non-null error string: "timeout" gets the timeout dialog,
     * "conflict" the conflict handling, and any other string is shown as is.
     */
    private void handleScheduleResponse(LpvrScheduleResponse lpvrScheduleResponse) {
        showLoading(false);

        if (lpvrScheduleResponse.isSuccess()) {
            PvrFilters.sendRefreshBroadcast(activityActions.getLocalBroadcastManager());
        } else {
            switch (lpvrScheduleResponse.getError()) {
                case "timeout":
                    DialogFactory.showRecordingErrorDialog(activityActions);
                    break;

                case "conflict":
                    handleConflict(lpvrScheduleResponse.getConflict());
                    break;

                default:
                    showError(lpvrScheduleResponse.getError());
                    break;
            }
        }
    }

    private void showError(String error) {
        // Any error containing "[NOT_SUPPORTED]" anywhere is replaced by the localized message.
        if (error.contains("[NOT_SUPPORTED]"))
            error = activityActions.getString2(R.string.lpvr_not_supported);

        DialogFactory.showMessageDialog(activityActions, true, R.string.recording_error, error, null);
    }

    private void handleConflict(LpvrConflictModels.Conflict conflict) {
        // Only the first resolution and its first usage are inspected, and empty lists show
        // nothing. An unknown purpose such as "DISK_FULL" appears in the message as "DISK FULL".
        if (!conflict.getConflictResolutions().isEmpty()) {
            LpvrConflictModels.ConflictResolutions resolutions = conflict.getConflictResolutions().get(0);
            if (!resolutions.getUsages().isEmpty()) {
                LpvrConflictModels.Usage usage = resolutions.getUsages().get(0);
                switch (usage.getPurpose()) {
                    case "RECORDING":
                        showOverlapDialog(conflict.getId(), usage);
                        break;

                    case "RECURRING_RECORDING":
                        showOverlapRecurringDialog(conflict.getId());
                        break;

                    case "DVBS_TV":
                        showError(activityActions.getString2(R.string.recording_error_dvbs_tv));
                        break;

                    default:
                        showError(String.format(
                                activityActions.getString2(R.string.recording_error_lpvr_error),
                                usage.getPurpose().replace("_", " ")));
                        break;
                }
            }
        }
    }

    private void showOverlapRecurringDialog(int id) {
        // Offers to resolve a clash with a recurring recording, using the conflict id.
        DialogFactory
                .createConfirmObservable(activityActions.getActivity(), R.string.recording_error,
                        R.string.recording_error_reason_overlap_another_recurring)
                .flatMap((Function<Boolean, ObservableSource<?>>) allow -> {
                    // Only a confirm sends getLpvrPage(id, 0). Failures show the error text; success stays
                    // silent.
                    if (allow) {
                        serviceComponent.getLpvrApi().getLpvrPage(id, 0)
                                .subscribe(response -> {
                                    if (!response.isSuccess())
                                        showError(response.getError());
                                });
                    }
                    // Returning empty means the outer subscribe receives no items. The getLpvrPage
                    // request runs on its own subscription.
                    return Observable.empty();
                }).subscribe();
    }

    private void showOverlapDialog(int id, LpvrConflictModels.Usage usage) {
        // The other recording is read from the usage's JSON params, and its title and channel
        // title fill the message.
        LpvrRecording otherRecording = new Gson().fromJson(usage.getParams(), LpvrRecording.class);

        DialogFactory
                .createConfirmObservable(activityActions.getActivity(), R.string.recording_error,
                        R.string.recording_error_reason_overlap_another,
                        otherRecording.getTitle(), otherRecording.getChannelTitle())
                .flatMap((Function<Boolean, ObservableSource<?>>) allow -> {
                    // As in the recurring variant, confirming sends getLpvrPage(id, 0) and only
                    // failures are reported.
                    if (allow) {
                        serviceComponent.getLpvrApi().getLpvrPage(id, 0)
                                .subscribe(response -> {
                                    if (!response.isSuccess())
                                        showError(response.getError());
                                });
                    }
                    return Observable.empty();
                }).subscribe();
    }

    /**
     * Each recording logs is_recordings and then sends its own request, so handleScheduleResponse
     * runs once per recording.
     */
    public void scheduleAll(List<LpvrRecording> list) {
        for (LpvrRecording recording : list) {
            serviceComponent.getAnalyticsAgent().logIsRecordings(AppNavigator.ContentType.RECORDING,
                    recording.getStartTime(), recording.getChannelTitle(), false);
            // Requests run independently and no spinner is shown, yet each response hides it.
            serviceComponent.getLpvrApi().cancelRecording(recording).subscribe(this::handleScheduleResponse);
        }
    }

    public Observable<Boolean> supportsRecurring() {
        // onErrorReturn replaces a failure with an empty settings response, so the stream emits a
        // value instead of an error. map yields false for a null response, a failed one, or
        // settings that do not allow recurring recordings.
        return serviceComponent.getLpvrApi().getLpvrSettings()
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new LpvrSettingsResponse();
                })
                .map(response -> response != null && response.isSuccess() && response.getLpvrSettings().getSupportsRecurringRecordings());
    }

    public static void showToast(Context context, String error) {
        // The exact string "timeout" is skipped; handleScheduleResponse shows a dialog for it
        // instead.
        if (!error.equals("timeout"))
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    public Observable<List<LpvrRecording>> fetchRecordings(String id) {
        // An unsuccessful response becomes an empty list rather than an error; the same holds in
        // fetchAllRecordings.
        return serviceComponent.getLpvrApi().getLpvrRecordingById(id)
                .map(response -> response.isSuccess() ? response.getRecordings() : new ArrayList<>());
    }

    public Observable<List<LpvrRecording>> fetchAllRecordings() {
        return serviceComponent.getLpvrApi().getUpcomingRecordings()
                .map(response -> response.isSuccess() ? response.getRecordings() : new ArrayList<>());
    }

    public void showLoading(boolean show) {
        // Repeated show calls while the spinner is visible keep the one dialog. Because it is
        // cancelable, the user can close it, and the next show then builds a new one. Hiding is
        // skipped once the activity is destroyed.
        if (show) {
            if (loading == null || !loading.isShowing()) {
                loading = new ProgressDialog(activityActions.getActivity());
                loading.setCancelable(true);
                loading.setMessage(activityActions.getActivity().getResources().getString(R.string.waiting_for_stb_response));
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activityActions.showDialog(loading);
                loading.show();
            }
        } else {
            if (loading != null && !activityActions.isDestroyed()) {
                loading.dismiss();
            }
        }
    }
}
