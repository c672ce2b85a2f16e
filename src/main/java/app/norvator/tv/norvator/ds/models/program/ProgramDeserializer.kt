package app.norvator.tv.norvator.ds.models.program

import app.norvator.tv.norvator.ds.api.ServiceComponent

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * Reads a program object: {"locId", "title", "description", "start", "end" (ms), "stationId",
 * "channelName", "cover", "genres", "flags", "minimumAge", "seriesId", "season", "episode",
 * "airDate", "credits": [{"person", "role", "occupation"}]}. A cover given as a path is made
 * absolute against the base URL, as other catalog images are.
 */
class ProgramDeserializer(val dp: ServiceComponent) : JsonDeserializer<Program> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Program {
        val obj = json.asJsonObject
        val program = Program()
        program.locId = obj.string("locId")
        program.title = obj.string("title")
        program.description = obj.string("description")
        program.startTime = obj.long("start", 0L)
        program.endTime = obj.long("end", 0L)
        program.stationId = obj.long("stationId", -1L)
        program.channelName = obj.string("channelName")
        program.cover = absoluteCover(obj.string("cover"), dp)
        program.genres = obj.string("genres")
        program.flags = obj.long("flags", 0L)
        program.minimumAge = obj.long("minimumAge", 0L).toInt()
        program.seriesId = obj.long("seriesId", 0L).toInt()
        program.seasonNumber = obj.long("season", 0L).toInt()
        program.episodeNumber = obj.long("episode", 0L).toInt()
        program.airDate = obj.long("airDate", 0L)
        if (obj.has("credits") && obj["credits"].isJsonArray) {
            obj["credits"].asJsonArray.forEach {
                val credit = it.asJsonObject
                program.credits.add(Credit(credit.string("person"), credit.string("role"), Credit.Occupation.fromName(credit.string("occupation"))))
            }
        }
        return program
    }

    private fun JsonObject.string(key: String): String =
        if (has(key) && !get(key).isJsonNull) get(key).asString else ""

    private fun JsonObject.long(key: String, default: Long): Long =
        if (has(key) && !get(key).isJsonNull) get(key).asLong else default

    companion object {
        /**
         * "" stays "", a full URL stays as it is, a path gets the base URL in front.
         */
        @JvmStatic
        fun absoluteCover(cover: String, dp: ServiceComponent): String {
            if (cover.isEmpty() || cover.startsWith("http://") || cover.startsWith("https://")) return cover
            val base = dp.serviceProvider.baseUrl ?: return cover
            return if (base.endsWith("/") && cover.startsWith("/")) base + cover.substring(1) else base + cover
        }
    }
}
