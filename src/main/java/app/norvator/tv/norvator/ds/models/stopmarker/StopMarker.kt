package app.norvator.tv.norvator.ds.models.stopmarker

import com.google.gson.annotations.SerializedName

/**
 * Where the user stopped watching something, and when the marker was made (ms). Continue-watching
 * lists are built from these.
 */
open class StopMarker {
    @SerializedName("creationDate")
    var creationDate: Long = 0L
}
