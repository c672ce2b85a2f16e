package app.norvator.tv.norvator.ds.models.channel

import com.google.gson.annotations.SerializedName

/**
 * Stream of a running program played from its start: the URL and the program's start and end
 * (ms).
 */
class RestartStreamUrl {
    @SerializedName("url")
    var url: String = ""

    @SerializedName("start")
    var start: Long = 0L

    @SerializedName("end")
    var end: Long = 0L
}
