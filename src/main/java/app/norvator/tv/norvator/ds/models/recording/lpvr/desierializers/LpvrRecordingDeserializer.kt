/*
 * Turns one recording JSON object into an LpvrRecording, then fills in URLs that the payload lacks
 * or gives as relative paths. Both URLs are built from the service provider's base URL, which is
 * read through the ServiceComponent given at construction.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrRecordingDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrRecording> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LpvrRecording {
        // A plain Gson instance has no custom adapters, so this call binds fields by default rules
        // and cannot loop back into this deserializer.
        val recording = Gson().fromJson<LpvrRecording>(json, typeOfT)
        recording.channelIconUrl = UChannel.buildChannelIconUrl(dp.getServiceProvider().baseUrl, recording.channelTitle)
        // The thumbnail path is relative to the web request base URL
        recording.thumb = dp.getServiceProvider().baseUrl + recording.thumb
        return recording
    }
}
