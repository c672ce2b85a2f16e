/*
 * Declares recording operations as RxJava Observables. They cover recording status by loc id,
 * settings, the recordings container, delete and record calls, and NpvrIntsResponse queries by
 * station, by time range, or by range plus a current time.
 */
package app.norvator.tv.norvator.ds.api;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.NpvrIntsResponse;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;

import io.reactivex.Observable;

import java.util.List;

public interface RecordingApi
{

	Observable<Integer> getRecordingStatus(final int locId);

	Observable<AllRecordingsSettings> getRecordingSettings();

	Observable<RecordingsContainer> getRecordings();

	Observable<NpvrIntsResponse> deleteRecordings(List<Recording> recordings);

	Observable<NpvrIntsResponse> recordProgram(final Program program, final long stationId);

	Observable<NpvrIntsResponse> getNpvrInts(final int stationId);

	Observable<NpvrIntsResponse> getNpvrIntsByTime(final long fromTimestamp, final long toTimestamp);

	Observable<NpvrIntsResponse> getNpvrIntsByRange(final long fromMillis, final long toMillis, final long currentMillis);

	/**
	 * Takes no input, unlike ProgramApi.getRecordingPairs, which pairs a given list of recordings
	 * with programs.
	 */
	Observable<List<Pair<Program,Recording>>> getRecordingPairs();
}
