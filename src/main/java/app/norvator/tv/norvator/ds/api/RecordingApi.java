package app.norvator.tv.norvator.ds.api;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.NpvrIntsResponse;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;

import b.b.p;

import java.util.List;

/**
 * Network recordings, their settings and the NpvrInts lookups.
 */
public interface RecordingApi
{

	p<Integer> getRecordingStatus(final int locId);

	p<AllRecordingsSettings> getRecordingSettings();

	p<RecordingsContainer> getRecordings();

	p<NpvrIntsResponse> deleteRecordings(List<Recording> recordings);

	p<NpvrIntsResponse> recordProgram(final Program program, final long stationId);

	p<NpvrIntsResponse> getNpvrInts(final int stationId);

	p<NpvrIntsResponse> getNpvrIntsByTime(final long fromTimestamp, final long toTimestamp);

	/**
	 * The current time is passed separately from the from/to window.
	 */
	p<NpvrIntsResponse> getNpvrIntsByRange(final long fromMillis, final long toMillis, final long currentMillis);

	/**
	 * Takes no list, unlike ProgramApi.getRecordingPairs.
	 */
	p<List<Pair<Program,Recording>>> getRecordingPairs();
}
