/*
 * Reads a JSON array into a new ArrayList of Programs through the Program adapter that Moshi
 * supplies.
 */
package app.norvator.tv.norvator.ds.models.program

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

/**
 * Moshi adapter for a list of programs; null entries are left out.
 */
class MoshiProgramListDeserializer {

    @FromJson
    fun fromJson(reader: JsonReader, programAdapter: JsonAdapter<Program>): List<Program> {
        val programs = ArrayList<Program>()
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull<Any>()
            } else {
                // A non-null entry that the adapter still decodes as null is dropped as well, so
                // the list holds no nulls.
                programAdapter.fromJson(reader)?.let { programs.add(it) }
            }
        }
        reader.endArray()
        return programs
    }
}
