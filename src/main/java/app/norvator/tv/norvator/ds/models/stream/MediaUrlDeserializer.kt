/*
 * Builds a MediaUrl from a JSON object one key at a time. A key is assigned only when it is
 * present and not JSON null, so missing keys keep MediaUrl's defaults, including an empty Drm when
 * there is no drm object.
 */
package app.norvator.tv.norvator.ds.models.stream

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * Reads {"url", "cbUrl", "videoType", "error", "drm": {"laUrl", "customData"}}; absent keys keep the
 * defaults.
 */
class MediaUrlDeserializer : JsonDeserializer<MediaUrl> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MediaUrl {
        val obj = json.asJsonObject
        val mediaUrl = MediaUrl()
        obj.string("url")?.let { mediaUrl.url = it }
        obj.string("cbUrl")?.let { mediaUrl.cbUrl = it }
        obj.string("error")?.let { mediaUrl.error = it }
        // If videoType is present but not a number, asInt throws and the whole parse fails.
        if (obj.has("videoType") && !obj["videoType"].isJsonNull) mediaUrl.videoType = obj["videoType"].asInt
        if (obj.has("drm") && obj["drm"].isJsonObject) {
            val drm = obj["drm"].asJsonObject
            drm.string("laUrl")?.let { mediaUrl.drm.laUrl = it }
            drm.string("customData")?.let { mediaUrl.drm.customData = it }
        }
        return mediaUrl
    }

    /**
     * Returns null for an absent key or a JSON-null value, so callers skip the assignment.
     */
    private fun JsonObject.string(key: String): String? =
        if (has(key) && !get(key).isJsonNull) get(key).asString else null
}
