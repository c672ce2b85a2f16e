/*
 * Shows a network recording: the caller passes the program, channel, recording and an optional
 * series recording, and the header is filled. observePlayerStatus then starts the status load.
 * With the network filter on and the local one off, that load is the override of
 * loadRecordingState, which zips station groups, recording settings and the recording list into
 * fields. Each true result makes onDetailsReady bind the recording button, promo label and
 * availability text.
 */
package app.norvator.tv.norvator.details2.moreinfo;

import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer;
import app.norvator.tv.norvator.details2.DetailsLabels;
import app.norvator.tv.norvator.details2.views.TitleContainerView;
import app.norvator.tv.norvator.details2.views.VodActionsView;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.pvr.RecordingController2;

import io.reactivex.Maybe;

import java.util.List;

public class NpvrPresenter extends ProgramPresenter {
    /**
     * These three fields are filled only inside loadRecordingState and read by onDetailsReady for
     * the promo label and expiration time; they are null before the first load.
     */
    private RecordingsContainer recordingsContainer;
    private AllRecordingsSettings allRecordingsSettings;
    private List<StationGroup> stationGroups;

    NpvrPresenter(DetailsActions.DetailsCallbacks callbacks,
                  VodActionsView detailsView,
                  BrandingSettings branding,
                  TitleContainerView headerView,
                  ServiceComponent dataRepository,
                  DetailsLabels contentLoader,
                  RecordingController2 npvrManager,
                  Maybe<Boolean> lifecycle) {
        super(callbacks, detailsView, branding, headerView, dataRepository, contentLoader, null, npvrManager, null, lifecycle, null, null);
    }

    public void bindNpvrRecording(Program program, Channel channel, Recording recording) {
        // The series recording passed here is null, though loadRecordingState can still find one
        // when the series feature is on.
        bindNpvrRecordingSeries(program, channel, recording, null);
    }

    public void bindNpvrRecordingSeries(Program program, Channel channel, Recording recording, SeriesRecording seriesRecording) {
        setProgramAndChannel(program, channel);
        // Kept for the button until loadRecordingState replaces it with the recording matched by
        // station id and start time.
        this.recording = recording;
        // Kept as passed unless the series feature is on, in which case the load overwrites it.
        this.seriesRecording = seriesRecording;
        bindProgramDetails(program);
        bindMoreInfo(program);
        // Loading is reported finished before the status load, so the button and labels appear
        // afterwards.
        callbacks.onStateChanged(false);

        observePlayerStatus()
                .subscribe(this::onDetailsReady);
    }

    @Override
    protected void onDetailsReady(Boolean isAccessible) {
        if (isAccessible) {
            bindNpvrButton(channel, program, recording, seriesRecording);
            // With no recording the promo label is 0, the same value bindProgramDetails resets it
            // to.
            headerView.setPromoLabel(recording != null ? UViewProgram.getRecordingLabel(program, recording, stationGroups, allRecordingsSettings, recordingsContainer) : 0);
            headerView.setSecondaryInfo(contentLoader.getAvailableTillText(UProgram.getExpirationTimeInMilliSeconds(program, allRecordingsSettings, stationGroups, recordingsContainer)), branding.subtitleColorDef());
        }
    }

    @Override
    protected io.reactivex.Observable<Boolean> loadRecordingState() {
        // zip emits once for each set of items from all three sources, and an error from any of
        // them ends the stream; unlike the local fetches, there is no fallback to an empty
        // response.
        return io.reactivex.Observable.zip(
                dataRepository.getProgramApi().getStationGroups(),
                dataRepository.getRecordingApi().getRecordingSettings(),
                dataRepository.getRecordingApi().getRecordings(),
                (stationGroups, allRecordingsSettings, recordingsContainer) -> {
                    this.recordingsContainer = recordingsContainer;
                    this.stationGroups = stationGroups;
                    this.allRecordingsSettings = allRecordingsSettings;
                    recording = URecordingsContainer.getRecordingMatchedToStation(recordingsContainer.getRecordings(), program.getStationId(), program.getStartTime());
                    if (dataRepository.getFlavorConstants().isFeatureNpvrSeries()) {
                        seriesRecording = URecordingsContainer.getSeriesMatchedToProgram(recordingsContainer.getSeries(), program);
                    }
                    return true;
                }
        );
    }
}
