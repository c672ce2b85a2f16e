/*
 * Gson target for the LPVR settings object: a recurring-support flag and the storage state, label
 * and space figures.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName

class LpvrSettings {

    @SerializedName("supportsRecurringRecordings")
    var supportsRecurringRecordings = false

    @SerializedName("storageStateType")
    var storageStateType: String = ""

    @SerializedName("storageLabel")
    var storageLabel: String = ""

    /**
     * -1 means Gson found no value; free space works the same way.
     */
    @SerializedName("storageTotalSpace")
    var storageTotalSpace: Long = -1

    @SerializedName("storageFreeSpace")
    var storageFreeSpace: Long = -1
}
