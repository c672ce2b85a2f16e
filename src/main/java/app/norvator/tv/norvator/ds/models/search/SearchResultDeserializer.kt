package app.norvator.tv.norvator.ds.models.search

import android.content.Context

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * Reads the search answer, one list per searched kind, under the codes the request's "b" names:
 * {"EPG": [program], "CL": [channel], "VL": [movie], "VS": [series], "NPVR": [recording],
 * "RTV": [program]}. Movies of catch-up owners (typed Catchup by the Vod deserializer) are the
 * catch-up results; channels get their icon URL as in the channel list.
 */
class SearchResultDeserializer(private val context: Context, private val dp: ServiceComponent) : JsonDeserializer<SearchResult> {

    override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): SearchResult {
        val obj = json.asJsonObject
        val result = SearchResult()
        obj.forEachIn("EPG") { result.programs.add(ctx.deserialize(it, Program::class.java)) }
        obj.forEachIn("RTV") { result.replays.add(ctx.deserialize(it, Program::class.java)) }
        obj.forEachIn("CL") {
            val channel = Gson().fromJson(it, Channel::class.java)
            channel.iconUrl = UChannel.buildChannelIconUrl(dp.getServiceProvider().baseUrl, channel.title)
            result.channels.add(channel)
        }
        obj.forEachIn("NPVR") { result.recordings.add(Gson().fromJson(it, Recording::class.java)) }
        obj.forEachIn("VL") {
            val vod: Vod = ctx.deserialize(it, Vod::class.java)
            if (vod.type == VodType.Catchup) result.catchups.add(vod) else result.vods.add(vod)
        }
        obj.forEachIn("VS") {
            val vod: Vod = ctx.deserialize(it, Vod::class.java)
            vod.type = VodType.Series
            result.series.add(vod)
        }
        return result
    }

    private fun JsonObject.forEachIn(key: String, action: (JsonElement) -> Unit) {
        if (has(key) && get(key).isJsonArray) get(key).asJsonArray.forEach(action)
    }
}
