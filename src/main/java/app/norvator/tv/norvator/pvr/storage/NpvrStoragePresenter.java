/*
 * Backs the storage screen when LPVR is off. It joins station groups, channels, recording
 * settings, program-recording pairs, the recordings container and stop markers into one adapter of
 * recordings, newest first and searchable by program title. The storage bar shows the duration
 * limit against the summed duration of the recordings, both in minutes. A click on a row either
 * toggles its selection or starts playback, and loadItems deletes the recordings of the selected
 * rows through RecordingController2. initFields refreshes only the stop markers in place, while
 * showLoading rebuilds everything and replaces the adapter.
 */
package app.norvator.tv.norvator.pvr.storage;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.URecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NpvrStoragePresenter extends StoragePresenter<Pair<Program, Recording>> {

    /**
     * Created in initListeners and only refilled in place, so the adapter built from it sees later
     * stop-marker refreshes.
     */
    private List<RecordingStopMarker> recordingStopMarkers;
    /**
     * Replaced by the fetched list on each full load; the adapter and filter built in that load
     * share the new reference.
     */
    private List<Pair<Program, Recording>> programsRecordings;
    private RecordingClickListener recordingClick;
    /**
     * Kept from the last full load and given to each new adapter.
     */
    private AllRecordingsSettings allRecordingsSettings;

    NpvrStoragePresenter(ServiceComponent serviceComponent, StorageActivity storageActivity,
                         ViewAllContract.ViewAllScreen view, Single<Boolean> onDetachSub, ValueListener<String> errorListener) {
        super(serviceComponent, storageActivity, view, onDetachSub, errorListener);
        npvrManager = RecordingController2.create(serviceComponent, storageActivity);
    }

    private RecordingController2 npvrManager;


    @Override
    protected List<Pair<Program, Recording>> getItems() {
        return programsRecordings;
    }

    @Override
    protected void loadItems() {
        // Selected pairs are reduced to their recordings; toList emits one list even when nothing
        // is selected, so the size check skips a delete call with an empty list.
        Observable.fromIterable(loader.getSelectedItems())
                .map(programsRecordingPair -> programsRecordingPair.second)
                .toList()
                .subscribe(list -> {
                    if (list.size() != 0) {
                        npvrManager.deleteRecordings(list);
                    }
                }

                );
    }

    @Override
    protected void initListeners() {
        recordingStopMarkers = new ArrayList<>();
        programsRecordings = new ArrayList<>();
        recordingClick = (context, recording) -> {
            if (loader.inSelectionMode) {
                // Matches by reference (==), not equals, so only the very object held in a pair is
                // found; the index then drives the selection and a single-row redraw.
                int selectedPosition = CollectionFilters.indexOfMatch(programsRecordings, (programRecordingPair) -> recording == programRecordingPair.second);
                loader.toggleSelection(selectedPosition);
                getAdapter().notifyItemChanged2(selectedPosition);
            } else {
                // Outside selection mode a click starts playback of the recording.
                context.startActivity(PlaybackIntents.recordingIntent(context, recording));
            }
        };
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // zip emits only once all six sources have emitted, and each full load produces one new
        // adapter. A load that fails, or ends with a source that gave nothing, ends the loading.
        Observable.zip(provider.getProgramApi().getStationGroups(), provider.getProgramApi().getAllChannels(), provider.getRecordingApi().getRecordingSettings(),
                provider.getRecordingApi().getRecordingPairs(), provider.getRecordingApi().getRecordings(), provider.getStopMarkerApi().getStopMarkers().toObservable(),
                (stationGroups, stations, recordingsSettings,
                 recordingsProgramList, recordingsContainer,
                 stopMarkersContainer) -> {
                    // channels comes from the superclass and is refilled in place rather than
                    // replaced, as the adapter receives that same list.
                    channels.clear();
                    channels.addAll(stations);
                    recordingStopMarkers.clear();
                    recordingStopMarkers.addAll(stopMarkersContainer.getRecordingStopMarkers());
                    programsRecordings = recordingsProgramList;
                    // Sorted before buildAdapter, so the adapter and its filter snapshot start
                    // newest first.
                    Collections.sort(programsRecordings, UProgram.comparatorStarTimeNewestFirst);
                    allRecordingsSettings = recordingsSettings;
                    // Runs inside the zip function, so the storage bar is updated from the same
                    // load that builds the adapter.
                    updateSummary(allRecordingsSettings);
                    return buildAdapter(stationGroups, recordingsContainer);
                })
                .compose(this::bindUntilEnd)
                .subscribe(this::setAdapter, error -> {
                    error.printStackTrace();
                    view.setInProgress(false);
                }, () -> view.setInProgress(false));
    }

    /**
     * Takes channels, pairs, stop markers and settings from fields, so it must run after the zip
     * function has set them.
     */
    private TvProgramAdapter buildAdapter(List<StationGroup> stationGroups, RecordingsContainer recordingsContainer) {
        final TvProgramAdapter adapter = new TvProgramAdapterBuilder()
                .setArchiveListener(loader.getClickHandler())
                .setSelectedPositions(loader.getSelectedPositions())
                .setFilteredChannels(channels)
                .setRecordingListener(recordingClick)
                .setRecordingPairs(programsRecordings)
                .setStopMarkers(recordingStopMarkers)
                .setStationGroups(stationGroups)
                .setRecordingsContainer(recordingsContainer)
                .setAllRecordingsSettings(allRecordingsSettings)
                .build();
        // Search compares the program half of each pair by title; the filter writes its results
        // back into programsRecordings.
        final TvAdapterFilter<Pair<Program, Recording>> adapterFilter = new TvAdapterFilter<Pair<Program, Recording>>(adapter, programsRecordings) {
            @Override
            String getSearchText(Pair<Program, Recording> programPair) {
                return programPair.first.getTitle();
            }
        };
        adapter.setFilter(adapterFilter);
        return adapter;
    }

    /**
     * Sends both values in minutes by dividing seconds by 60: a 36000-second limit and 5400
     * seconds of recordings give a max of 600 with 90 used. With no recordings the bar is left as
     * it was.
     */
    private void updateSummary(AllRecordingsSettings allRecordingsSettings) {
        Observable.fromIterable(programsRecordings)
                .map(programRecordingPair -> programRecordingPair.second)
                .toList()
                .subscribe(list -> {
                    if (list.size() != 0) {
                        setStorageSpace((int) (allRecordingsSettings.getDurationLimitInSeconds() / TimeUnit.MINUTES.toSeconds(1L)),
                                (int) (URecording.getUsedTimeInSeconds(list) / TimeUnit.MINUTES.toSeconds(1L))
                        );
                    }
                });
    }

    @Override
    void initFields() {
        // Reloads only the stop markers, then redraws the existing adapter; the null check skips
        // the update while the list has not been created yet.
        provider.getStopMarkerApi().getStopMarkers().compose(this::bindUntilEnd)
                .subscribe(s -> {
                    if (recordingStopMarkers != null) {
                        recordingStopMarkers.clear();
                        recordingStopMarkers.addAll(s.getRecordingStopMarkers());
                        refreshAdapter();
                    }
                }, Throwable::printStackTrace);
    }
}
