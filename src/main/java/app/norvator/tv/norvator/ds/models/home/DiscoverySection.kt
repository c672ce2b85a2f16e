/*
 * Describes one discovery page section read by Gson, with its type, title, optional More link and
 * filters such as ids, genres, formats, tags, days and period. Equality and hashing use only a
 * chosen subset of these fields.
 */
package app.norvator.tv.norvator.ds.models.home

import com.google.gson.annotations.SerializedName

data class DiscoverySection(@SerializedName("type") val type: DiscoveryPageElements) {
    @SerializedName("title") var title: String = ""
    @SerializedName("more") var more: More? = null
    @SerializedName("owner") var owner: String = ""
    @SerializedName("name") var name: String = ""
    @SerializedName("mode") var mode = -1
    @SerializedName("variant") var variant = 0
    @SerializedName("days") var days = 0

    @SerializedName("ids") var ids: MutableList<String> = ArrayList()

    @SerializedName("genres") var genreValues: MutableList<String> = ArrayList()

    @SerializedName("formats") var formatValues: MutableList<String> = ArrayList()

    @SerializedName("tags") var tagValues: MutableList<String> = ArrayList()

    @SerializedName("superGenreIdx") var superGenreIdx: Int = -1

    @SerializedName("period") var period: String = ""

    override fun toString(): String {
        // super.toString() is Any's class name and hash, which calls the hashCode below, because
        // this override replaces the data class version.
        return super.toString() + " " + title
    }

    /**
     * Mode, period and the id, genre, format and tag lists are left out, so sections that differ
     * only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is DiscoverySection
                && other.type == type
                && other.title == title
                && other.variant == variant
                && other.name == name
                && other.more == more
                && other.days == days
                && other.owner == owner
                && other.superGenreIdx == superGenreIdx
    }

    /**
     * Uses only title and type, both checked by equals, so equal sections hash alike; for example,
     * title "News" with TOP_TV (ordinal 0) gives "News".hashCode().
     */
    override fun hashCode(): Int {
        return title.hashCode() + type.ordinal
    }

    /**
     * As a data class, More compares by title and uri, which the equals above relies on.
     */
    data class More(
        var title: String?,
        val uri: String?
    )
}
