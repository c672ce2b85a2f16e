/*
 * Base for LPVR replies, whose success flag and error text default to false and empty when Gson
 * finds no such keys.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class LpvrResponse {

    @SerializedName("succeeded")
    var isSuccess: Boolean = false

    @SerializedName("error")
    var error: String = ""

    companion object {
        @JvmField
        var TIMEOUT = "timeout"
    }
}
