package app.norvator.tv.norvator.ds.models.vod

import com.google.gson.annotations.SerializedName

/**
 * A container class used to deserialize lists of movies and series from JSON.
 */
class VodContainer {
    /**
     * A key missing from the JSON leaves its list empty.
     */
    @SerializedName("movies")
    val movies: MutableList<Vod> = ArrayList()

    @SerializedName("series")
    val series: MutableList<Vod> = ArrayList()
}
