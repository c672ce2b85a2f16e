package app.norvator.tv.norvator.ds.models.recording

import com.google.gson.annotations.SerializedName

/**
 * A series the user records: every episode on the station is recorded. episodesCount and
 * hasUnwatchedEpisodes are filled from the recordings of the series.
 */
class SeriesRecording {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("stationId")
    var stationId: Long = 0L

    @SerializedName("title")
    var title: String = ""

    @SerializedName("cover")
    var cover: String = ""

    @SerializedName("episodesCount")
    var episodesCount: Int = 0

    @SerializedName("hasUnwatchedEpisodes")
    var hasUnwatchedEpisodes: Boolean = false
}
