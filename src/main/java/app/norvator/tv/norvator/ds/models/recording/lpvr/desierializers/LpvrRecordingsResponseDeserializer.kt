/*
 * Supplies a fallback instance for a recordings list reply and hands the work to
 * ULpvrDeserializer. That helper binds object bodies and turns any other body into a failed
 * response.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrRecordingsResponseDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrRecordingsResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LpvrRecordingsResponse {
        // This instance is the result only when the body is not a JSON object.
        val response = LpvrRecordingsResponse()
        return ULpvrDeserializer.deserialize(response, json, typeOfT, dp)
    }
}
