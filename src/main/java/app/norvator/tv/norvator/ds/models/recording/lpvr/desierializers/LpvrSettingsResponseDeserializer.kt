/*
 * Decodes settings replies through the shared ULpvrDeserializer. The new LpvrSettingsResponse is
 * returned, flagged as failed, only when the body is not an object.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrSettingsResponseDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrSettingsResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LpvrSettingsResponse {
        // An object body is bound into a separate instance that Gson creates.
        val response = LpvrSettingsResponse()
        return ULpvrDeserializer.deserialize(response, json, typeOfT, dp)
    }
}
