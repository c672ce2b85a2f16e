package app.norvator.tv.norvator.ds.api3

import android.support.v4.util.Pair
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.RxUtils
import b.b.p
import com.google.gson.JsonArray
import com.google.gson.JsonElement

object StationIntervalRepository {
    /**
     * Reads only element 0, shaped [windowStart, [[offset, duration], ...]], and turns each entry
     * into an absolute (start, end) pair.
     */
    fun fetchStationIntervals(dp: ServiceComponent, stationId: String): p<List<Pair<Long, Long>>> =
        dp.webRequest().createService(false)
            .getStationIntervals(
                UrlParams().withDefaults(dp)
                    .put("sids", stationId)
                    .params
            )
            .a(b.b.d.f<JsonArray, p<out List<Pair<Long, Long>>>> { jsonIntervals ->
                if (!jsonIntervals[0].isJsonNull && jsonIntervals[0].isJsonArray) {
                    val deliveryWindow = jsonIntervals[0].asJsonArray
                    val jsonStart = deliveryWindow[0].asLong
                    val jsonArray = deliveryWindow[1].asJsonArray

                    // entries are offsets relative to the window start: [start, duration]
                    p.a(jsonArray)
                        .d(b.b.d.f<JsonElement, JsonArray> { it.asJsonArray })
                        .d(b.b.d.f<JsonArray, Pair<Long, Long>> {
                            // Example: window start 1000 and entry [30, 60] give (1030, 1090).
                            val s = jsonStart + it[0].asLong
                            val e = s + it[1].asLong
                            Pair(s, e)
                        })
                        .k()
                        .b()
                } else {
                    // A null or non-array first element gives an empty list instead of an error.
                    p.a<List<Pair<Long, Long>>>(ArrayList<Pair<Long, Long>>())
                }
            })
            .a(b.b.t<List<Pair<Long, Long>>, List<Pair<Long, Long>>> { RxUtils.addDefaultOptions(it) })
}
