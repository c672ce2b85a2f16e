/*
 * Answers the player's recording questions for the network PVR case. It combines a
 * RecordingController2, which checks whether a program can be recorded and handles record
 * requests, with a RecordingsContainer that loadRecordings caches. Until loadRecordings has
 * delivered a container, isProgramRecorded returns false, and startRecording passes a null
 * container on to getRecordedType.
 */
package app.norvator.tv.norvator.playback.presenter;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer;
import app.norvator.tv.norvator.pvr.RecordingController2;

import io.reactivex.Maybe;

class PvrPlaybackStrategy extends PlaybackStrategy {

    private RecordingController2 manager;
    private RecordingsContainer recordingsContainer;

    PvrPlaybackStrategy(ServiceComponent serviceComponent, RecordingController2 manager, Maybe<Boolean> loadingStateEvent) {
        super(serviceComponent, loadingStateEvent);
        this.manager = manager;
    }

    @Override
    public boolean canRecordProgram(Channel channel, Program program) {
        return this.manager.canRecord(channel, program);
    }

    @Override
    public boolean isProgramRecorded(Program program) {
        if (recordingsContainer != null) {
            // A program counts as recorded when a recording matches its station id and start time.
            Recording recording = URecordingsContainer.getRecordingMatchedToStation(recordingsContainer.getRecordings(), program.getStationId(), program.getStartTime());
            return recording != null;
        } else {
            return false;
        }
    }

    @Override
    public void startRecording(Channel channel, Program program) {
        manager.handleRecordRequest(program, channel, URecordingsContainer.getRecordedType(program, recordingsContainer, provider));
    }

    @Override
    public void loadRecordings(Runnable runnable) {
        // The subscription is tied to this task's lifetime through bindUntilEnd. The container is
        // stored before the runnable runs, so the callback already sees the fresh data.
        provider.getRecordingApi()
                .getRecordings()
                .compose(this::bindUntilEnd)
                .subscribe(recordingsContainer -> {
                    this.recordingsContainer = recordingsContainer;
                    runnable.run();
                });
    }
}
