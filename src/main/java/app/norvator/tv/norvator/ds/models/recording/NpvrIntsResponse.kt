package app.norvator.tv.norvator.ds.models.recording

import com.google.gson.annotations.SerializedName

/**
 * Answer to a recording request: one result code for the program and one for its series (the
 * ordinals of RecordingController's RecordingError, 0 = OK).
 */
class NpvrIntsResponse {
    @SerializedName("program")
    var program: Int = 0

    @SerializedName("series")
    var series: Int = 0
}
