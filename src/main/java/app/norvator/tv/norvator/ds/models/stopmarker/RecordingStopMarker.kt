package app.norvator.tv.norvator.ds.models.stopmarker

import app.norvator.tv.norvator.ds.models.program.Program

import com.google.gson.annotations.SerializedName

/**
 * Resume position (ms) in a recording or replay, which the station and start time identify.
 */
class RecordingStopMarker : StopMarker() {
    @SerializedName("stationId")
    var stationId: Long = 0L

    @SerializedName("startTime")
    var startTime: Long = 0L

    @SerializedName("position")
    var position: Long = 0L

    @SerializedName("program")
    var program: Program? = null

    @SerializedName("isReplay")
    var isReplay: Boolean = false

    @SerializedName("seriesId")
    var seriesId: Int = 0
}
