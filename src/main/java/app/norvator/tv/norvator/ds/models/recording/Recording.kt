package app.norvator.tv.norvator.ds.models.recording

import com.google.gson.annotations.SerializedName

/**
 * One nPVR recording: the station (lang station id) and start time identify it (ms); endTime in
 * ms; seriesId is 0 for a single recording; flag bit 2 marks it watched.
 */
data class Recording @JvmOverloads constructor(
    @SerializedName("stationId")
    var langStationId: Long = 0L,
    @SerializedName("startTime")
    var startTime: Long = 0L,
    @SerializedName("endTime")
    var endTime: Long = 0L,
    @SerializedName("seriesId")
    var seriesId: Int = 0,
    @SerializedName("flag")
    var flag: Int = 0,
    @SerializedName("channelTitle")
    var channelTitle: String = ""
)
