/*
 * Declares the Lpvr recording operations, each returning an RxJava Observable of a response model.
 * They cover paged and time-ranged listing, lookup by id, upcoming and recurring lists, settings,
 * and scheduling or cancelling single and recurring recordings.
 */
package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;

import io.reactivex.Observable;

public interface LpvrApi
{


	/**
	 * currentPage and size together pick one page of results.
	 */
	Observable<LpvrResponse> getLpvrPage(int currentPage, final int size);

	Observable<LpvrSettingsResponse> getLpvrSettings();

	Observable<LpvrRecordingsResponse> getLpvrRecordingById(String lpvrRecordingId);

	/**
	 * The type string and the two timestamps narrow the listing; their units and values are not
	 * fixed by this interface.
	 */
	Observable<LpvrRecordingsResponse> getLpvrRecordings(long fromTimestamp, long toTimestamp, String type);

	Observable<LpvrRecordingsResponse> getUpcomingRecordings();


	/**
	 * Single and recurring cancel and schedule calls all report through the same
	 * LpvrScheduleResponse type.
	 */
	Observable<LpvrScheduleResponse> cancelRecurringRecording(LpvrRecurringRecording recording);
	Observable<LpvrScheduleResponse> cancelRecording(LpvrRecording recording);
	/**
	 * Get recurring recordings
	 */
	Observable<LpvrRecurringRecordingsResponse> getRecurringRecordings();

	Observable<LpvrScheduleResponse> scheduleRecurringRecording(LpvrRecurringRecording recurringRecordingRequest);
	Observable<LpvrScheduleResponse> scheduleRecording(LpvrRecording recordingRequest);
}
