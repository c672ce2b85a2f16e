/*
 * loadProgram is the entry point. It stores the program and channel, fills the header and binds
 * the recording button from the current fields. For future programs it also starts loads whose
 * side effects rewrite the shared fields recording, seriesRecording, lpvrRecording,
 * lpvrRecurringRecording and reminder. The bind methods read those fields, and the button actions
 * read several of them again at click time, so a reload changes what a later click does.
 * setProgramAndChannel has to run before any load or bind, because all of them read program or
 * channel. The two receivers rerun the reminder and recording loads.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.norvator.tv.norvator.common.ReminderManager;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.details2.DetailsLabels;
import app.norvator.tv.norvator.details2.viewmodels.MoreInformationViewModel;
import app.norvator.tv.norvator.details2.views.TitleContainerView;
import app.norvator.tv.norvator.details2.views.VodActionsView;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.RecordingController2;

import io.reactivex.Maybe;


import java.util.List;

/**
 * Presenter for the details of a broadcast program. It binds the header, the reminder button and
 * the recording button. PvrFilters picks the path: isLpvrEnabled uses the local recording
 * controller, isNpvrEnabled uses the network one, and with neither no recording button is bound.
 */
public class ProgramPresenter extends BaseDetailsPresenter {
    /**
     * Set to null when getOnEnd emits; bindReminderButton and toggleReminder check for null and
     * then bind no action or do nothing.
     */
    private ReminderManager reminderManager;
    private RecordingController2 npvrManager;
    protected RecordingController lpvrManager;
    /**
     * This and playerStatusSubject are only passed on to showChannelActions in loadProgram.
     */
    private ValueListener<Intent> onNewContentListener;
    private io.reactivex.subjects.PublishSubject<Boolean> playerStatusSubject;

    /**
     * Replaced by setProgramAndChannel; recording and seriesRecording are also rewritten by
     * loadRecordingState.
     */
    protected Program program;
    protected Channel channel;
    protected Recording recording;
    protected SeriesRecording seriesRecording;

    /**
     * Overwritten, together with lpvrRecurringRecording, by matchLpvrRecordings on each local
     * status load.
     */
    protected LpvrRecording lpvrRecording;
    private LpvrRecurringRecording lpvrRecurringRecording;

    /**
     * Set by fetchReminders to the reminder matching the program's locId. The reminder action
     * reads this field when clicked, not the value bound earlier.
     */
    private Reminder reminder;

    /**
     * Reloads reminders and binds the reminder button again; for a program not in the future,
     * loadReminders is empty, so nothing is bound again.
     */
    public final BroadcastReceiver reminderReceiver = new RunnableReceiver(() -> loadReminders().subscribe(list -> {
        bindReminderButton(program, reminder);
    }, Throwable::printStackTrace));
    /**
     * Reruns the recording status load and feeds each result to onDetailsReady.
     */
    public final BroadcastReceiver playerStatusReceiver = new RunnableReceiver(() -> observePlayerStatus()
            .subscribe(this::onDetailsReady, Throwable::printStackTrace));

    ProgramPresenter(DetailsActions.DetailsCallbacks callbacks,
                     VodActionsView detailsView,
                     BrandingSettings branding,
                     TitleContainerView headerView,
                     ServiceComponent dataRepository,
                     DetailsLabels contentLoader,
                     ReminderManager reminderManager,
                     RecordingController2 npvrManager,
                     RecordingController lpvrManager,
                     Maybe<Boolean> lifecycle,
                     ValueListener<Intent> onNewContentListener,
                     io.reactivex.subjects.PublishSubject<Boolean> playerStatusSubject) {
        super(callbacks, detailsView, branding, headerView, dataRepository, contentLoader, lifecycle);
        this.reminderManager = reminderManager;
        this.npvrManager = npvrManager;
        this.lpvrManager = lpvrManager;
        this.onNewContentListener = onNewContentListener;
        this.playerStatusSubject = playerStatusSubject;
    }

    /**
     * The channel title is copied into the program as its channel name, so channel must not be
     * null.
     */
    void setProgramAndChannel(Program program, Channel channel) {
        this.program = program;
        this.program.setChannelName(channel.getTitle());
        this.channel = channel;
    }

    /**
     * Perform initial binding of the program and its various UI components.
     */
    public io.reactivex.Completable loadProgram(Program program, Channel channel) {
        // Completable.create runs this body once per subscriber, so nothing is bound until the
        // caller subscribes, and subscribing twice binds twice.
        return io.reactivex.Completable.create(emitter -> { // Program load callback
            setProgramAndChannel(program, channel);

            // A program without a locId gets the channel header only; bindMoreInfo makes the same
            // check and then adds no more-info entry.
            if (TextUtils.isEmpty(program.getLocId())) {
                bindChannelDetails(channel);
            } else {
                bindProgramDetails(program);
            }

            bindMoreInfo(program);

            // Binds the recording button from the fields as they are now; for a past program
            // onDetailsReady does nothing because of its future check.
            onDetailsReady(true);

            if (UProgram.isFuture(program)) {
                // zip emits only when both sources have an item, but each doOnNext runs as soon as
                // its own source emits, so the reminder and recording buttons are bound
                // independently.
                io.reactivex.Observable.zip(
                        loadReminders()
                                .doOnNext(list -> {
                                    bindReminderButton(program, reminder);
                                    detailsView.clearActions();
                                }),
                        observePlayerStatus()
                                .doOnNext(this::onDetailsReady),
                        (_1, _2) -> true
                ).subscribe(ignored -> {
                }, Throwable::printStackTrace);
            }

            // Once this fires, a reminder button bound later shows no text or action, and
            // toggleReminder stops doing anything.
            getOnEnd().subscribe(ignored -> {
                reminderManager = null;
            });

            bindMoreInfo(program);
            detailsView.showProgramActions(program, dataRepository, branding.seriesHeaderSelectorColorDef());
            detailsView.showChannelActions(program, channel, onNewContentListener, playerStatusSubject);
            // Loading is reported finished before completion, even though the zipped loads of a
            // future program may still be running.
            callbacks.onStateChanged(false);

            emitter.onComplete();
        });
    }

    private io.reactivex.Observable<Boolean> getRecordingStatus() {
        // Local recording takes precedence: with both filters true, checkLpvrRecordings runs. With
        // neither, the stream is just false and onDetailsReady binds no button.
        return PvrFilters.isLpvrEnabled(dataRepository) ? checkLpvrRecordings()
                : PvrFilters.isNpvrEnabled(dataRepository) ? loadRecordingState()
                : io.reactivex.Observable.just(false);
    }

    protected io.reactivex.Observable<Boolean> loadRecordingState() {
        // The recording is matched by station id and start time. The series is matched only when
        // the flavor's series feature is on; otherwise seriesRecording keeps its earlier value.
        // Each emitted recordings list maps to true.
        return dataRepository.getRecordingApi().getRecordings()
                .compose(this::bindUntilEnd)
                .map(recordingsContainer -> {
                    recording = URecordingsContainer.getRecordingMatchedToStation(recordingsContainer.getRecordings(), program.getStationId(), program.getStartTime());
                    if (dataRepository.getFlavorConstants().isFeatureNpvrSeries()) {
                        seriesRecording = URecordingsContainer.getSeriesMatchedToProgram(recordingsContainer.getSeries(), program);
                    }
                    return true;
                });
    }

    private io.reactivex.Observable<Boolean> checkLpvrRecordings() {
        // Without a controller the result is false; otherwise supportsRecurring decides whether
        // recurring recordings are fetched alongside single ones.
        return lpvrManager == null ? io.reactivex.Observable.just(false)
                : lpvrManager.supportsRecurring()
                .flatMap((Boolean ready) -> ready ? loadLpvrRecurring() : loadLpvrSingle());
    }

    private io.reactivex.Observable<Boolean> loadLpvrRecurring() {
        // A failing recurring fetch is logged and replaced by an empty response, so zip still
        // pairs it with the single list and emits true.
        return io.reactivex.Observable.zip(
                fetchLpvrRecordings(),
                dataRepository.getLpvrApi().getRecurringRecordings()
                        .onErrorReturn(e -> {
                            e.printStackTrace();
                            return new LpvrRecurringRecordingsResponse();
                        }),
                (lpvrRecordingsResponse, lpvrRecurringRecordingsResponse) -> {
                    matchLpvrRecordings(lpvrRecordingsResponse, lpvrRecurringRecordingsResponse);

                    return true;
                }
        );
    }

    private io.reactivex.Observable<Boolean> loadLpvrSingle() {
        return fetchLpvrRecordings()
                .map(response -> {
                    // An empty recurring response is passed, so the recurring field is matched
                    // against no recordings.
                    matchLpvrRecordings(response, new LpvrRecurringRecordingsResponse());

                    return true;
                });
    }

    private io.reactivex.Observable<LpvrRecordingsResponse> fetchLpvrRecordings() {
        // Filtered by channel title. Errors are logged and turned into an empty response, so the
        // status stream still emits true and the match runs on no recordings.
        return dataRepository.getLpvrApi()
                .getLpvrRecordings(1L, Long.MAX_VALUE, channel.getTitle())
                .onErrorReturn(e -> {
                    e.printStackTrace();
                    return new LpvrRecordingsResponse();
                });
    }

    private void matchLpvrRecordings(LpvrRecordingsResponse lpvrRecordingsResponse, LpvrRecurringRecordingsResponse lpvrRecurringRecordingsResponse) {
        lpvrRecording = ULPVR.getRecordingMatchedToProgram(lpvrRecordingsResponse.getRecordings(), program);
        lpvrRecurringRecording = ULPVR.getRecurringRecordingMatchedToProgram(lpvrRecurringRecordingsResponse.getRecurringRecordings(), program);
    }

    void bindProgramDetails(Program program) {
        // Clearing first drops fields left from the previous item; the promo label is reset to 0,
        // and NpvrPresenter sets it later.
        headerView.clearFields();
        headerView.setPromoLabel(0);
        headerView.setBadgeText(program.getTitle(), branding.titleColorDef(program), contentLoader.getMinimumAgeRes(program.getMinimumAge()));
        headerView.setSubtitle(contentLoader.getProgramTimeText(program), branding.preTitleColorDef(program));
        headerView.setSummary(program.getDescription(), branding.descriptionColorDef(program), branding.ellipsizeDescColorDef(program));
        headerView.setGenres(program.getGenres(), branding.genresDetailsColorDef(program));

        if (branding.shouldShowLogoDef(program)) {
            headerView.setOwnerLogo(branding.getLogo());
        }
    }

    private void bindChannelDetails(Channel channel) {
        headerView.clearFields();
        // The colors come from the program field, so setProgramAndChannel must have run first.
        headerView.setSubtitle(channel.getTitle(), branding.preTitleColorDef(program));

        if (branding.shouldShowLogoDef(program)) {
            headerView.setOwnerLogo(branding.getLogo());
        }
    }

    void bindMoreInfo(Program program) {
        if (!TextUtils.isEmpty(program.getLocId())) {
            // The bundle carries the view model and branding under the navigator's extra keys and
            // is handed to the header.
            MoreInformationViewModel info = new MoreInformationViewModel();
            info.setProgram(program);

            Bundle bundle = new Bundle();
            bundle.putParcelable(DetailsNavigator.ExtraKeys.getMORE_INFORMATION_EXTRA(), info);
            bundle.putParcelable(DetailsNavigator.ExtraKeys.getBRANDING_EXTRA(), branding);
            headerView.showMoreInfo(bundle, branding.ellipsizeDescColorDef(program));
        }
    }

    void bindReminderButton(Program program, Reminder reminder) {
        String text = null;
        Runnable action = null;

        // With no manager, or a program that isn't upcoming, text and action stay null, but a
        // button is still added. Its toggle state is true when no reminder exists.
        if (reminderManager != null && reminderManager.isUpcoming(program)) {
            text = contentLoader.getReminderLabel(reminder == null);
            action = () -> toggleReminder(true, program, this.reminder);
        }

        detailsView.addStyledButton(
                text,
                action,
                reminder == null,
                branding.buttonSecondaryBackgroundColorDef(program),
                branding.buttonSecondaryShapeColorDef(program));
    }

    void bindNpvrButton(Channel channel, Program program, Recording recording, SeriesRecording seriesRecording) {
        // At click time, the action reads this.recording but uses the seriesRecording given at
        // bind time to build the recorded type.
        Runnable action = () -> npvrManager.handleRecordRequest(
                program, channel,
                URecordingsContainer.getRecordedType(this.recording != null, seriesRecording != null));
        // The button counts as recorded with either a single or a series recording; canRecord
        // fills the future argument of bindPrimaryButton.
        bindPrimaryButton(recording != null || seriesRecording != null,
                PvrFilters.isNpvrEnabled(dataRepository),
                npvrManager.canRecord(channel, program),
                seriesRecording != null,
                action);
    }

    void bindLpvrButton(LpvrRecording lpvrRecording) {
        // No controller means no action. At click time, a recorded type of 0 schedules the
        // program; any other value passes the existing recordings to scheduleRecording.
        Runnable action = lpvrManager == null ? null : () -> {
            int recordedType = ULPVR.getRecordedType(this.lpvrRecording != null, lpvrRecurringRecording != null);

            if (recordedType == 0) {
                lpvrManager.scheduleProgram(program, channel, recordedType);
            } else {
                // we have existing recording, edit or delete
                lpvrManager.scheduleRecording(this.lpvrRecording, lpvrRecurringRecording, recordedType);
            }
        };
        // Only the single recording marks the button as recorded here, and the series label is
        // never used for local recordings.
        bindPrimaryButton(lpvrRecording != null, PvrFilters.isLpvrEnabled(dataRepository),
                lpvrManager != null && lpvrManager.isStartInFuture(program),
                false, action);
    }

    private void bindPrimaryButton(boolean hasRecording, boolean enabled, boolean programInFuture, boolean hasSeriesRecording, Runnable action) {
        // Example: enabled, with no recording and a past program, gives a null action; an existing
        // recording keeps the action even for a past program.
        if (!enabled || !(hasRecording || programInFuture)) action = null;

        String text = contentLoader.getRecordingLabel(hasRecording);
        // A series recording replaces the label with the edit label; the toggle state is the
        // inverse of hasRecording.
        if (hasSeriesRecording) text = contentLoader.getEditRecordingLabel();

        detailsView.addToggleButton(text, action, !hasRecording, branding.buttonPrimaryBackgroundColorDef(program));
    }


    void toggleReminder(boolean fadeOut, Program program, Reminder reminder) {
        // A null reminder means add: setReminder gets a null locId to add, or the existing
        // reminder's locId otherwise.
        boolean add = reminder == null;

        if (reminderManager != null && reminderManager.setReminder(program, add ? null : reminder.getProgramLocId())) {
            // If the reminder was set but the program is no longer upcoming, the cannot-be-added
            // value is reported instead of a new label.
            if (add && !reminderManager.isUpcoming(program)) {
                callbacks.onIndexSelected(contentLoader.getReminderCannotBeAddedRes());
            } else {
                detailsView.setSecondaryButtonText(contentLoader.getReminderLabel(!add));

                if (fadeOut) {
                    // The follow-up call passes fadeOut false, so it relabels and schedules no
                    // further step; it reads the reminder field at that later time.
                    callbacks.onIndexSelectedThen(contentLoader.getReminderToggleRes(!add), () -> toggleReminder(false, program, this.reminder));
                }
            }
        }
    }

    private io.reactivex.Observable<List<Reminder>> fetchReminders() {
        return dataRepository.getProgramApi().getChannelReminders(channel)
                .compose(this::bindUntilEnd)
                .doOnNext((reminderList) -> {
                    // Each emission replaces the reminder field with the match for the program's
                    // locId.
                    reminder = UReminder.getReminderForProgram(reminderList, program.getLocId());
                });
    }

    private io.reactivex.Observable<List<Reminder>> loadReminders() {
        // Past programs get an empty stream, so subscribers see completion without a list.
        return !UProgram.isFuture(program) ? io.reactivex.Observable.empty()
                : fetchReminders().compose(this::bindUntilEnd);
    }

    io.reactivex.Observable<Boolean> observePlayerStatus() {
        return getRecordingStatus()
                .compose(this::bindUntilEnd);
    }

    protected void onDetailsReady(Boolean isAccessible) {
        // Only future programs get a recording button here, with the local path chosen when both
        // filters are on; a false value does nothing.
        if (isAccessible && UProgram.isFuture(program)) {
            if (PvrFilters.isLpvrEnabled(dataRepository)) {
                bindLpvrButton(lpvrRecording);
            } else if (PvrFilters.isNpvrEnabled(dataRepository)) {
                bindNpvrButton(channel, program, recording, seriesRecording);
            }
        }
    }
}
