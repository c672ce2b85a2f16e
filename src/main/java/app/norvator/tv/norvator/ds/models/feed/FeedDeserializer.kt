/*
 * Turns a positional JSON array into a Feed for Gson, and returns null for an adult feed when
 * featureAdultVOD is off. Index 0 is the id, 1 the name, 2 the flag bits, 3 the owners string and
 * 4 an optional list of owner types. The adult check reads only the flags, so indices 3 and 4 are
 * read only for feeds that are kept.
 */
package app.norvator.tv.norvator.ds.models.feed

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class FeedDeserializer(val featureAdultVOD: Boolean) : JsonDeserializer<Feed> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Feed? {
        val ar = json.asJsonArray
        var feed: Feed? = Feed()
        feed!!.id = ar[0].asString
        feed.name = ar[1].asString
        feed.flag = ar[2].asInt

        // A null result marks a filtered feed, so whatever receives this deserializer's output
        // must handle null entries.
        if (UFeed.isAdult(feed) && !featureAdultVOD) {
            // is adult but adult not allowed
            feed = null
        } else {
            feed.ownersInThisFeed = ar[3].asString
            // A JSON null at index 4 leaves ownerTypes as its empty list.
            if (!ar[4].isJsonNull) {
                val ownerTypes = Gson()
                    .fromJson<List<String>>(
                        ar[4],
                        object : TypeToken<List<String>>() {}.type
                    )
                ownerTypes?.let {
                    feed.ownerTypes.addAll(it)
                }
            }
        }
        return feed
    }
}
