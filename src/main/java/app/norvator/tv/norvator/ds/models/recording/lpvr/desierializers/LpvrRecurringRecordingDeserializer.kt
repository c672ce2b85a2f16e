/*
 * Binds one recurring recording object with default Gson rules, then derives its channel icon URL
 * from the provider base URL and the channel title. Unlike single recordings, no thumbnail path is
 * rewritten here.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrRecurringRecordingDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrRecurringRecording> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LpvrRecurringRecording {
        // A fresh Gson carries no custom adapters, so this call cannot re-enter this deserializer.
        val recording = Gson().fromJson<LpvrRecurringRecording>(json, typeOfT)
        recording.channelIconUrl = UChannel.buildChannelIconUrl(dp.getServiceProvider().baseUrl, recording.channelTitle)
        return recording
    }
}
