/*
 * Names the kinds of section a discovery page can hold. Gson maps each JSON type string to a
 * constant through its SerializedName, and value repeats that same string so it can be read
 * outside Gson.
 */
package app.norvator.tv.norvator.ds.models.home

import com.google.gson.annotations.SerializedName

/**
 * Gson turns a type string that matches none of these names into null, and a Kotlin non-null type
 * property does not stop that.
 */
enum class DiscoveryPageElements(val value: String) {

    @SerializedName("TopTV")
    TOP_TV("TopTV"),

    @SerializedName("Markers")
    MARKERS("Markers"),

    /**
     * List of favorite channels
     */
    @SerializedName("ChanFaves")
    CHAN_FAVES("ChanFaves"),

    @SerializedName("Feed")
    FEED("Feed"),

    /**
     * List of channels grouped by feed
     */
    @SerializedName("ChanFeed")
    CHAN_FEED("ChanFeed"),
    @SerializedName("Rentals")
    RENTALS("Rentals"),
    @SerializedName("EPG")
    EPG("EPG"),
    @SerializedName("Replay")
    REPLAY("Replay"),
    @SerializedName("NPVR")
    NPVR("NPVR"),
    @SerializedName("SuperGenre")
    SUPER_GENRE("SuperGenre"),
    @SerializedName("ProgSelection")
    PROG_SELECTION("ProgSelection"),
    @SerializedName("EpgByClass")
    EPG_BY_CLASS("EpgByClass"),
}
