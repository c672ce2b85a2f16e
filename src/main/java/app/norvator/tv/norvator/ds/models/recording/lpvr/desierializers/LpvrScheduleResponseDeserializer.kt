/*
 * Decodes schedule replies through the shared ULpvrDeserializer, supplying an empty
 * LpvrScheduleResponse that is marked unsuccessful if the server sends a bare value instead of an
 * object.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrScheduleResponseDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrScheduleResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LpvrScheduleResponse {
        val response = LpvrScheduleResponse()
        // The ServiceComponent is passed on so that nested recordings get their URLs.
        return ULpvrDeserializer.deserialize(response, json, typeOfT, dp)
    }
}
