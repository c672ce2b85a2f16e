/*
 * Builds a StationGroup from a JSON object with short keys, where the id, name, expiration and
 * station list are required and the flag is optional.
 */
package app.norvator.tv.norvator.ds.models

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class StationGroupDeserializer : JsonDeserializer<StationGroup> {
    private val INT_LIST_TYPE: Type = object : TypeToken<List<Long>>() {}.type
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): StationGroup {
        val jsonObject = json.asJsonObject
        // If a required key is missing, its lookup returns null and the accessor call throws.
        val stationGroup = StationGroup(jsonObject["id"].asInt)
        stationGroup.name = jsonObject["n"].asString
        stationGroup.npvrExpirationTime = jsonObject["net"].asLong
        val gson = Gson()
        // A type token carries the List<Long> element type, which is erased at runtime, so Gson
        // can convert the ss array.
        stationGroup.stations = gson.fromJson<List<Long>>(jsonObject["ss"].asJsonArray, INT_LIST_TYPE)
        // A missing f key yields 0, so the group does not limit recommendations.
        stationGroup.flagLimitRecommendationsToThisGroup = if (jsonObject.has("f")) jsonObject["f"].asInt else 0
        return stationGroup
    }
}
