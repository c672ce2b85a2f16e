/*
 * Adds the movie and its resume position to the creation date that every StopMarker already
 * carries.
 */
package app.norvator.tv.norvator.ds.models.stopmarker

import app.norvator.tv.norvator.ds.models.vod.Vod

import com.google.gson.annotations.SerializedName

/**
 * Resume position (ms) in a movie.
 */
class VodStopMarker : StopMarker() {
    @SerializedName("movie")
    var movie: Vod? = null

    @SerializedName("position")
    var position: Long = 0L
}
