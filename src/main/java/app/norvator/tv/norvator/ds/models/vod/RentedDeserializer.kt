package app.norvator.tv.norvator.ds.models.vod

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads a rental object {"movie": {...}, "expiration": ms, "deal": "HD"}. The movie goes through the
 * context, so the Vod deserializer registered beside this one fills it.
 */
class RentedDeserializer : JsonDeserializer<Rented> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Rented {
        val obj = json.asJsonObject
        val rented = Rented()
        if (obj.has("movie") && obj["movie"].isJsonObject) {
            rented.vod = context.deserialize(obj["movie"], Vod::class.java) ?: Gson().fromJson(obj["movie"], Vod::class.java)
        }
        if (obj.has("expiration") && !obj["expiration"].isJsonNull) {
            rented.expiration = obj["expiration"].asLong
        }
        if (obj.has("deal") && !obj["deal"].isJsonNull) {
            rented.dealName = obj["deal"].asString
        }
        return rented
    }
}
