package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;

import b.b.p;

/**
 * Local PVR recordings. Single and recurring recordings each have their own schedule and cancel
 * calls, all answering with LpvrScheduleResponse.
 */
public interface LpvrApi
{


	/**
	 * Paged: the caller supplies both the page index and the page size.
	 */
	p<LpvrResponse> getLpvrPage(int currentPage, final int size);

	p<LpvrSettingsResponse> getLpvrSettings();

	p<LpvrRecordingsResponse> getLpvrRecordingById(String lpvrRecordingId);

	/**
	 * Bounded by a from/to timestamp window and filtered by type.
	 */
	p<LpvrRecordingsResponse> getLpvrRecordings(long fromTimestamp, long toTimestamp, String type);

	p<LpvrRecordingsResponse> getUpcomingRecordings();


	p<LpvrScheduleResponse> cancelRecurringRecording(LpvrRecurringRecording recording);
	p<LpvrScheduleResponse> cancelRecording(LpvrRecording recording);
	/**
	 * Get recurring recordings
	 */
	p<LpvrRecurringRecordingsResponse> getRecurringRecordings();

	p<LpvrScheduleResponse> scheduleRecurringRecording(LpvrRecurringRecording recurringRecordingRequest);
	p<LpvrScheduleResponse> scheduleRecording(LpvrRecording recordingRequest);
}
