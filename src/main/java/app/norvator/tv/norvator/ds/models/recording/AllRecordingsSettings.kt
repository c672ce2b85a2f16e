package app.norvator.tv.norvator.ds.models.recording

import com.google.gson.annotations.SerializedName

/**
 * nPVR settings of the user: margins added before and after a program when it is recorded, the
 * storage limit, whether recordings can be fast-forwarded and whether series can be recorded.
 */
class AllRecordingsSettings {
    @SerializedName("startOverlapInMilliseconds")
    var startOverlapInMilliseconds: Long = 0L

    @SerializedName("endOverlapInMilliseconds")
    var endOverlapInMilliseconds: Long = 0L

    @SerializedName("durationLimitInSeconds")
    var durationLimitInSeconds: Long = 0L

    @SerializedName("trickPlayEnabled")
    var trickPlayEnabled: Boolean = false

    @SerializedName("seriesEnabled")
    var isSeriesEnabled: Boolean = false

    fun seriesEnabled(): Boolean = isSeriesEnabled
}
