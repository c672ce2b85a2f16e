/*
 * Decoding step shared by the LPVR reply deserializers. An object body is bound into typeOfT by a
 * fresh Gson that has only the two recording deserializers registered, so nested recordings get
 * their URLs fixed while the reply does not re-enter its own response deserializer. Any other body
 * is read as text and reported through the caller's instance.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal object ULpvrDeserializer {
    fun <T : LpvrResponse> deserialize(lpvrResponse: T, json: JsonElement, typeOfT: Type, dp: ServiceComponent): T {
        val response: T
        if (json.isJsonObject) {
            val gson = GsonBuilder()
                    .registerTypeAdapter(LpvrRecording::class.java, LpvrRecordingDeserializer(dp))
                    .registerTypeAdapter(LpvrRecurringRecording::class.java, LpvrRecurringRecordingDeserializer(dp))
                    .create()
            // In this branch lpvrResponse is ignored, and Gson creates the returned object.
            response = gson.fromJson<T>(json, typeOfT)
        } else {
            // A non-object body is an error message; flag the response as failed
            val errorText = json.asString
            response = lpvrResponse
            response.isSuccess = false
            // Only text containing the TIMEOUT marker sets error; any other text leaves error at
            // the instance's default.
            if (errorText.contains(LpvrResponse.TIMEOUT)) response.error = LpvrResponse.TIMEOUT
        }
        return response
    }
}
