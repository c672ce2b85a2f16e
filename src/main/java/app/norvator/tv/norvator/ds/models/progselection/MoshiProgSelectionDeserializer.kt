/*
 * A Moshi adapter that reads a ProgSelection from a JSON array holding an object with the channel
 * id, followed by a program.
 */
package app.norvator.tv.norvator.ds.models.progselection

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.program.Program

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

/**
 * Reads a [ProgSelection] (channel id and program) from json.
 */
class MoshiProgSelectionDeserializer(val dp: ServiceComponent) {

    @FromJson
    fun fromJson(jsonReader: JsonReader, programAdapter: JsonAdapter<Program>): ProgSelection {
        jsonReader.beginArray()
        jsonReader.beginObject()
        // The field name is discarded, so the object's first value is taken as the channel id.
        jsonReader.nextName()
        val channelId = jsonReader.nextString()
        jsonReader.endObject()
        // A null program becomes a default Program.
        val program = programAdapter.fromJson(jsonReader) ?: Program()
        jsonReader.endArray()
        return ProgSelection(channelId, program)
    }
}
