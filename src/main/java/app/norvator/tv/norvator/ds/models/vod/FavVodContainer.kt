package app.norvator.tv.norvator.ds.models.vod

import com.google.gson.annotations.SerializedName

/**
 * The user's favourite movies and series, as the vod favourites call returns them.
 */
class FavVodContainer {
    @SerializedName("movies")
    val movies: MutableList<Vod> = ArrayList()

    @SerializedName("series")
    val series: MutableList<Vod> = ArrayList()
}
