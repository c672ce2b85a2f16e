/*
 * Requests blackout data for one station and turns it into absolute (start, end) pairs. Only the
 * first element of the reply is read. When that element is null or not an array, the result is an
 * empty list, and request errors also end the stream empty through RxUtils.
 */
package app.norvator.tv.norvator.ds.api3

import android.support.v4.util.Pair
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.RxUtils
import io.reactivex.Observable
import com.google.gson.JsonArray
import com.google.gson.JsonElement

object StationIntervalRepository {
    /**
     * An empty reply array makes jsonIntervals[0] throw inside flatMap, and the default options
     * turn that error into an empty stream.
     */
    fun fetchStationIntervals(dp: ServiceComponent, stationId: String): Observable<List<Pair<Long, Long>>> =
        dp.getServiceProvider().createService(false)
            .getBlackouts(
                UrlParams().withDefaults(dp)
                    .put("sids", stationId)
                    .params
            )
            .flatMap(io.reactivex.functions.Function<JsonArray, Observable<out List<Pair<Long, Long>>>> { jsonIntervals ->
                if (!jsonIntervals[0].isJsonNull && jsonIntervals[0].isJsonArray) {
                    // The window is read as [start, [[offset, duration], ...]].
                    val deliveryWindow = jsonIntervals[0].asJsonArray
                    val jsonStart = deliveryWindow[0].asLong
                    val jsonArray = deliveryWindow[1].asJsonArray

                    // entries are offsets relative to the window start: [start, duration]
                    Observable.fromIterable(jsonArray)
                        .map(io.reactivex.functions.Function<JsonElement, JsonArray> { it.asJsonArray })
                        .map(io.reactivex.functions.Function<JsonArray, Pair<Long, Long>> {
                            val s = jsonStart + it[0].asLong
                            // The end is the start plus the duration; for example, a window start
                            // of 1000 with the entry [60, 30] gives (1060, 1090).
                            val e = s + it[1].asLong
                            Pair(s, e)
                        })
                        .toList()
                        .toObservable()
                } else {
                    Observable.just<List<Pair<Long, Long>>>(ArrayList<Pair<Long, Long>>())
                }
            })
            .compose(io.reactivex.ObservableTransformer<List<Pair<Long, Long>>, List<Pair<Long, Long>>> { RxUtils.addDefaultOptions(it) })
}
