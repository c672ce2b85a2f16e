/*
 * Wraps the recurring-recordings list with the shared success and error fields; an absent key
 * leaves an empty list.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName

class LpvrRecurringRecordingsResponse(@SerializedName("recurringRecordings")
                                      val recurringRecordings: List<LpvrRecurringRecording> = emptyList<LpvrRecurringRecording>()) : LpvrResponse()
