/*
 * LPVR scheduling reply that adds an optional conflict, which is null when the server sends none.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName

class LpvrScheduleResponse(@SerializedName("conflict")
                           val conflict: LpvrConflictModels.Conflict? = null) : LpvrResponse()
