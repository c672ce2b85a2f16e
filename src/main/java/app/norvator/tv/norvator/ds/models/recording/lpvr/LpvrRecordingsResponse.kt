/*
 * Gson response wrapping the recordings array, empty by default.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName

class LpvrRecordingsResponse(@SerializedName("recordings") val recordings: List<LpvrRecording> = listOf()) : LpvrResponse()
