/*
 * Handles the base LpvrResponse type through ULpvrDeserializer, passing a new instance that
 * becomes the returned value only when the body is not a JSON object.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class LpvrResponseDeserializer(val dp: ServiceComponent) : JsonDeserializer<LpvrResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LpvrResponse {
        val response = LpvrResponse()
        // typeOfT picks the class that the shared binder decodes into.
        return ULpvrDeserializer.deserialize(response, json, typeOfT, dp)
    }
}
