package app.norvator.tv.norvator.ds.models.channel

import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import com.google.gson.annotations.SerializedName

/**
 * Stream of a running program played from its start: a MediaUrl (the players and stream checks
 * take it as one) with the program's start and end.
 */
class RestartStreamUrl : MediaUrl() {
    @SerializedName("start")
    var start: Long = 0L

    @SerializedName("end")
    var end: Long = 0L
}
