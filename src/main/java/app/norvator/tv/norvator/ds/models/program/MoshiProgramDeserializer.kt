/*
 * Builds a Program by streaming over one JSON object, setting each known key as it comes and
 * skipping the others, so absent keys keep Program's defaults such as stationId -1. String keys
 * turn JSON null into "", but the numeric keys use nextLong and nextInt, which throw on null. The
 * cover goes through absoluteCover with the ServiceComponent given at construction.
 */
package app.norvator.tv.norvator.ds.models.program

import app.norvator.tv.norvator.ds.api.ServiceComponent

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

/**
 * Moshi adapter for a program object; the same keys as ProgramDeserializer reads. Credits go
 * through the credit adapter.
 */
class MoshiProgramDeserializer(val dp: ServiceComponent) {

    /**
     * Moshi passes the registered Credit adapter as the extra parameter, so credits decode however
     * that adapter does.
     */
    @FromJson
    fun fromJson(reader: JsonReader, creditAdapter: JsonAdapter<Credit>): Program {
        val program = Program()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "locId" -> program.locId = reader.nextStringOrEmpty()
                "title" -> program.title = reader.nextStringOrEmpty()
                "description" -> program.description = reader.nextStringOrEmpty()
                "start" -> program.startTime = reader.nextLong()
                "end" -> program.endTime = reader.nextLong()
                "stationId" -> program.stationId = reader.nextLong()
                "channelName" -> program.channelName = reader.nextStringOrEmpty()
                "cover" -> program.cover = ProgramDeserializer.absoluteCover(reader.nextStringOrEmpty(), dp)
                "genres" -> program.genres = reader.nextStringOrEmpty()
                "flags" -> program.flags = reader.nextLong()
                "minimumAge" -> program.minimumAge = reader.nextInt()
                "seriesId" -> program.seriesId = reader.nextInt()
                "season" -> program.seasonNumber = reader.nextInt()
                "episode" -> program.episodeNumber = reader.nextInt()
                "airDate" -> program.airDate = reader.nextLong()
                "credits" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // A null result is dropped. Each credit is appended, so a repeated credits
                        // key adds to the same list.
                        creditAdapter.fromJson(reader)?.let { program.credits.add(it) }
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return program
    }
}
