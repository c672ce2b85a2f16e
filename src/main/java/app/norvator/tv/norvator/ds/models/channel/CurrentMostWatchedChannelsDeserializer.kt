/*
 * Turns a Gson object with "expires" and "list" keys into CurrentMostWatchedChannels, keeping list
 * order. Each entry gives a Channel with only its nested channel id and the entry's watchers set.
 */
package app.norvator.tv.norvator.ds.models.channel

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CurrentMostWatchedChannelsDeserializer : JsonDeserializer<CurrentMostWatchedChannels> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CurrentMostWatchedChannels {
        val jsonObject = json.asJsonObject

        // If a key is absent, get returns null and the next asLong or asJsonArray call throws, so
        // the whole parse fails.
        val result = CurrentMostWatchedChannels(jsonObject.get("expires").asLong)
        val jsonArray: JsonArray = jsonObject.get("list").asJsonArray

        jsonArray.forEach {
            val currentChannelObject = it.asJsonObject
            val channelObject = currentChannelObject.get("channel").asJsonObject
            val channel = Channel()
            channel.id = channelObject.get("id").asString
            channel.watchers = currentChannelObject.get("watchers").asInt

            result.channels.add(channel)
        }

        return result
    }
}
