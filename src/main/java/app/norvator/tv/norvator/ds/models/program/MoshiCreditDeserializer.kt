/*
 * Reads and writes a Credit with Moshi. Unknown keys are skipped, and occupation is written as its
 * lowercase name, which fromName reads back ignoring case.
 */
package app.norvator.tv.norvator.ds.models.program

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Moshi adapter for a credit: {"person", "role", "occupation"}.
 */
class MoshiCreditDeserializer {

    @FromJson
    fun fromJson(reader: JsonReader): Credit {
        val credit = Credit()
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a missing one keeps the Credit default, which is
            // ACTOR for occupation.
            when (reader.nextName()) {
                "person" -> credit.personName = reader.nextStringOrEmpty()
                "role" -> credit.roleName = reader.nextStringOrEmpty()
                "occupation" -> credit.occupation = Credit.Occupation.fromName(reader.nextStringOrEmpty())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return credit
    }

    @ToJson
    fun toJson(writer: JsonWriter, credit: Credit) {
        writer.beginObject()
        writer.name("person").value(credit.personName)
        writer.name("role").value(credit.roleName)
        writer.name("occupation").value(credit.occupation.name.lowercase())
        writer.endObject()
    }
}

/**
 * Consumes a JSON null and returns "", so nulls never reach the fields. An object, array or
 * boolean still makes nextString throw.
 */
internal fun JsonReader.nextStringOrEmpty(): String =
    if (peek() == JsonReader.Token.NULL) { nextNull<Any>(); "" } else nextString()
