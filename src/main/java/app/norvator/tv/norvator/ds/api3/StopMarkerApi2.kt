/*
 * Reads and writes playback stop markers through the service from dp, sending Gson-built JSON
 * bodies for writes and query parameters for reads. Every request starts from defaultParams, so
 * each one carries dp's defaults plus v=5. Position reads map the returned marker to its Long
 * position and turn any error into -1. setResumePosition subscribes itself and returns nothing,
 * while the other calls hand back an unsubscribed stream that the caller must subscribe to.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer
import app.norvator.tv.norvator.ds.models.vod.Vod
import io.reactivex.Maybe
import io.reactivex.Single
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * [StopMarkerApi] implementation on top of the rest api.
 */
internal class StopMarkerApi2(private val dp: ServiceComponent) : StopMarkerApi {

    /**
     * Builds a new UrlParams on each call, so keys added for one request are not shared with the
     * next.
     */
    private fun defaultParams(): UrlParams = UrlParams().withDefaults(dp).putInt("v", 5)

    /**
     * Saves the resume position for the given id.
     * Message contains id and last played position.
     */

    override fun setResumePosition(id: String, position: Long) {
        val obj = JsonObject().apply {
            // toInt throws NumberFormatException for a non-numeric id, before any request is
            // built.
            addProperty("id", id.toInt())
            addProperty("position", position)
        }
        // Subscribed here with no handlers, so callers can neither see the result nor wait for it.
        dp.getServiceProvider().createService(false).postStopMarkerUpdate(defaultParams().params, obj.toString())
            .toMaybe()
            .compose(MarkersCallTransformer)
            .subscribe()
    }

    override fun saveStopMarker(sid: Long, start: Long, position: Long): Maybe<String> {
        val obj = JsonObject().apply {
            addProperty("sid", sid)
            addProperty("start", start)
            addProperty("position", position)
        }
        // Returned without subscribing, unlike setResumePosition.
        return dp.getServiceProvider().createService(false).postMarkers(defaultParams().params, obj.toString())
            .toMaybe()
            .compose(SaveCallTransformer)
    }

    /**
     * Sync stop markers with back-end
     * @param vods list of vods to be deleted
     * @param markers list of recordings to be deleted (identified by sid and start time)
     */

    override fun syncStopMarkers(vods: List<Vod>?, markers: List<RecordingStopMarker>?): Maybe<String> {
        val dVsArray = JsonArray()
        vods?.forEach {
            // Same toInt rule. A bad id throws partway through, after delete_stopmarker was already
            // logged for earlier vods.
            dVsArray.add(it.id.toInt())
            dp.analyticsAgent.logDeleteStopMarker(it.id)
        }
        val dRsArray = JsonArray()
        markers?.forEach {
            // Each recording is keyed by sid and st, and that JSON text, e.g. {"sid":5,"st":100},
            // is what gets logged.
            val obj = JsonObject().apply {
                addProperty("sid", it.stationId)
                addProperty("st", it.startTime)
            }
            dRsArray.add(obj)
            dp.analyticsAgent.logDeleteStopMarker(obj.toString())
        }
        val obj = JsonObject()
        // Empty arrays are left out, so with both lists null or empty the body is only
        // {"position":-1}.
        if (dVsArray.size() > 0) obj.add("dvs", dVsArray)
        if (dRsArray.size() > 0) obj.add("drs", dRsArray)
        obj.addProperty("position", -1)
        return dp.getServiceProvider().createService(false).postStopMarkerUpdate(defaultParams().params, obj.toString())
            .toMaybe()
            .compose(MarkerIdsTransformer)
    }

    override fun getResumePositionFor(id: String): Single<Long> {
        val params = defaultParams().put("m", id)
        // onErrorReturn sits last, so a failure in the request, the mapper or the options yields
        // -1.
        return dp.getServiceProvider().createService(false).getVodStopMarker(params.params)
            .map(VodPositionMapper)
            .compose(VodPositionCallTransformer)
            .onErrorReturn(ErrorPositionFallback)
    }

    override fun getResumePosition(sid: Long, start: Long): Single<Long> {
        // Same shape as getResumePositionFor, but keyed by sid and st, with its own mapper and
        // fallback.
        val params = defaultParams().putLong("sid", sid).putLong("st", start)
        return dp.getServiceProvider().createService(false).getRecordingStopMarker(params.params)
            .map(RecordingPositionMapper)
            .compose(PositionCallTransformer)
            .onErrorReturn(RecordingErrorFallback)
    }

    override fun getStopMarkers(): Maybe<StopMarkersContainer> {
        val params = defaultParams().putLong("csm", 37199218779).putLong("cse", 10011)
        return dp.getServiceProvider().createService(false).getStopMarkers(params.params)
            .toMaybe()
            .compose(StopMarkersContainerTransformer)
    }
}
