/*
 * Wraps the playback service's recording endpoints, one call per operation, and each call gets its
 * playback service from the component's service provider. Every request starts from baseParams,
 * which is rebuilt on each read from the default URL params plus the logged device's id under "s".
 * Scheduling and cancelling share one helper per recording kind. That helper sends a JSON body
 * holding a boolean "schedule" flag and the recording serialized by ULPVR. Results are returned as
 * Observables wrapped with RxUtils default options, some of them through the main-thread variant.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR
import com.google.gson.JsonObject
import io.reactivex.Observable

class LpvrApi2(
    private val dp: ServiceComponent
) : LpvrApi {
    /**
     * A getter, not a stored value: each access builds new params and reads the logged device
     * again, so a device that logs in later is used on the next request.
     */
    private val baseParams: UrlParams
        get() = UrlParams().withDefaults(dp).put("s", dp.getAppPreferences().getLoggedDevice()?.id)

    override fun scheduleRecording(lpvrRecording: LpvrRecording) = sendRecordingSchedule(lpvrRecording, true)

    override fun cancelRecording(recording: LpvrRecording) = sendRecordingSchedule(recording, false)

    /**
     * The schedule and cancel calls hit the same endpoint, so only the boolean flag in the body
     * tells the server which action to take.
     */
    private fun sendRecordingSchedule(recording: LpvrRecording, schedule: Boolean): Observable<LpvrScheduleResponse> {
        val params = baseParams
        val body = JsonObject().apply {
            addProperty("schedule", schedule)
            add("recording", ULPVR.toJsonObject(recording))
        }
        return RxUtils.addDefaultOptionsOnMainThread(dp.getServiceProvider().createPlaybackService(true).scheduleLpvrRecording(params.params, body))
    }

    override fun getLpvrSettings(): Observable<LpvrSettingsResponse> {
        val params = baseParams
        return dp.getServiceProvider().createPlaybackService(true).getLpvrSettings(params.params)
            .compose { RxUtils.addDefaultOptionsOnMainThread(it) }
            .doOnError { it.printStackTrace() }
    }

    /**
     * With both bounds at zero and no channel title, getLpvrRecordings adds no properties, so the
     * request body is an empty object.
     */
    override fun getUpcomingRecordings() = getLpvrRecordings(0L, 0L, null)

    /**
     * Only non-zero bounds and a non-empty title go into the body; for example start=1000, end=0,
     * channelTitle="" sends {"start":1000}. Zero therefore means "no bound", so a bound of exactly
     * 0 cannot be sent.
     */
    override fun getLpvrRecordings(start: Long, end: Long, channelTitle: String?): Observable<LpvrRecordingsResponse> {
        val body = JsonObject().apply {
            if (start != 0L) addProperty("start", start)
            if (end != 0L) addProperty("end", end)
            if (!channelTitle.isNullOrEmpty())
                addProperty("channelTitle", channelTitle)
        }
        return RxUtils.addDefaultOptions(
            dp.getServiceProvider().createPlaybackService(true)
                .getLpvrRecordings(baseParams.params, body)
        )
    }

    override fun getRecurringRecordings(): Observable<LpvrRecurringRecordingsResponse> {
        val params = baseParams
        return RxUtils.addDefaultOptionsOnMainThread(dp.getServiceProvider().createPlaybackService(true).getLpvrRecurringRecordings(params.params))
            .doOnError { it.printStackTrace() }
    }

    /**
     * Sends the chosen resolution index for one conflict id to the conflict endpoint; both values
     * are always included.
     */
    override fun getLpvrPage(conflictId: Int, resolutionIdx: Int): Observable<LpvrResponse> {
        val body = JsonObject().apply {
            addProperty("conflictId", conflictId)
            addProperty("resolutionIdx", resolutionIdx)
        }
        return RxUtils.addDefaultOptions(
            dp.getServiceProvider().createPlaybackService(true)
                .resolveLpvrConflict(baseParams.params, body)
        )
    }

    override fun scheduleRecurringRecording(lpvrRecurringRecording: LpvrRecurringRecording) = sendRecurringSchedule(lpvrRecurringRecording, true)

    override fun cancelRecurringRecording(removeRecurring: LpvrRecurringRecording) = sendRecurringSchedule(removeRecurring, false)

    /**
     * Sends the query as a free-text "term" to the search endpoint. Unlike the other calls here,
     * this one creates the playback service with false.
     */
    override fun getLpvrRecordingById(query: String): Observable<LpvrRecordingsResponse> {
        val body = JsonObject().apply { addProperty("term", query) }
        return RxUtils.addDefaultOptions(
            dp.getServiceProvider().createPlaybackService(false)
                .searchLpvrRecordings(baseParams.params, body)
        )
    }

    /**
     * Follows the same pattern as sendRecordingSchedule, but puts the recording under
     * "recurringRecording" and uses the recurring endpoint. Its result gets the plain default
     * options rather than the main-thread variant.
     */
    private fun sendRecurringSchedule(
        recording: LpvrRecurringRecording,
        schedule: Boolean
    ): Observable<LpvrScheduleResponse> {
        val params = baseParams
        val body = JsonObject().apply {
            addProperty("schedule", schedule)
            add("recurringRecording", ULPVR.toJsonObject(recording))
        }
        return RxUtils.addDefaultOptions(
            dp.getServiceProvider().createPlaybackService(true)
                .scheduleLpvrRecurring(params.params, body)
        )
    }
}
