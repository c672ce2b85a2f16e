/*
 * Handles the recurring recordings list reply by building an empty response to serve as the error
 * result and delegating binding to ULpvrDeserializer, where nested recurring recordings get their
 * icon URLs.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrRecurringRecordingsResponseDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrRecurringRecordingsResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LpvrRecurringRecordingsResponse {
        // This instance is discarded when the body is a JSON object.
        val response = LpvrRecurringRecordingsResponse()
        return ULpvrDeserializer.deserialize(response, json, typeOfT, dp)
    }
}
