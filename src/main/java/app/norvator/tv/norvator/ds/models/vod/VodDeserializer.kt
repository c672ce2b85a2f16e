/*
 * Gson JsonDeserializer that turns one JSON element into a Vod and then fills in the fields the
 * JSON does not carry directly. After the plain key mapping it runs UVod.processDeals with the
 * ServiceComponent and parses the subs value into subtitles. It then builds the channel icon URL
 * from the service provider base URL, sets the trailer flag and calls UVod.translateCountries.
 * checkType runs last and reads offers and price, so it sees whatever the earlier steps left in
 * them.
 */
package app.norvator.tv.norvator.ds.models.vod

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerType
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONException

class VodDeserializer(val dp: ServiceComponent, val owners: List<Owner>) : JsonDeserializer<Vod> {
    companion object {
        const val STR_KEY_SUBS = "subs"

        const val DELIMITER = ", "
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Vod {
        // A fresh Gson does the plain mapping. If this adapter is registered for Vod, passing the
        // element back through context would call deserialize again.
        val vod = Gson().fromJson(json, Vod::class.java)
        UVod.processDeals(vod, dp)
        /* deserialize subtitles */
        if (json.asJsonObject.has(STR_KEY_SUBS)) {
            // subs may arrive as a string holding the list or as a real JSON array. A primitive
            // gives its string content, and anything else gives its JSON text, e.g. ["en","de"],
            // which the parser then reads as a JSONArray.
            vod.subtitles = fromJSONArrayToString(json.asJsonObject.get(STR_KEY_SUBS).let { if (it.isJsonPrimitive) it.asString else it.toString() })
        }
        /* generate channel icon url */
        if (vod.channelName.isNotEmpty())
            vod.channelIconUrl = UChannel.buildChannelIconUrl(dp.getServiceProvider().baseUrl, vod.channelName)
        /* check trailer info: flag bit 4 */
        vod.hasTrailerUrl = (vod.flags and 4) != 0
        UVod.translateCountries(vod) /* translate countries */
        checkType(vod) /* determine vod type */
        return vod
    }

    /**
     * A catchup owner wins over any pricing. Otherwise any price above 0 means TVod whatever
     * offers is, and SVod needs offers above 0 with a price of exactly 0.
     */
    private fun checkType(vod: Vod) {
        // If several owners share the id, the first one wins; if none matches, owner is null and
        // only pricing decides.
        val owner = owners.firstOrNull { it.id == vod.ownerId }
        vod.type = when {
            (owner != null && OwnerUtils.getOwnerType(owner) == OwnerType.CATCHUP) -> VodType.Catchup
            (vod.offers > 0 && vod.price == 0) -> VodType.SVod
            (vod.price > 0 && vod.offers == 0) -> VodType.TVod
            (vod.price > 0 && vod.offers > 0) -> VodType.TVod
            else -> VodType.VOD
        }
    }

    /*
     * Parses an array that arrives represented as a string.
     * It may be a JSON array or a comma-separated list instead.
     */
    private fun fromJSONArrayToString(jSONArray: String?): Array<String>? {
        var array: Array<String>? = null
        jSONArray?.let {
            try {
                val jArray = JSONArray(jSONArray)
                array = Array(jArray.length()) { "" }
                for (i in 0 until jArray.length())
                    array!![i] = jArray.optString(i)
            } catch (e: JSONException) {
                // probably not a JSON array, try to parse it as a string
                try {
                    val list = jSONArray.split(DELIMITER)
                    val listEmpty = mutableListOf<String>()
                    if (list.isNotEmpty()) {
                        // The fallback drops trailing empty pieces by walking back from the end.
                        // For example, "en, de, " splits into en, de and an empty piece; "de" is
                        // found at index 1, so subList(0, 2) keeps en and de.
                        val listItr = list.listIterator(list.size)
                        while (listItr.hasPrevious()) {
                            val element = listItr.previous()
                            if (element.isNotEmpty()) {
                                array = list.subList(0, listItr.nextIndex() + 1).toTypedArray()
                                break
                            }
                        }
                    }
                    // Input with only empty pieces, such as an empty string, ends as an empty
                    // array, not null.
                    if (array == null) array = listEmpty.toTypedArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return array
    }
}
