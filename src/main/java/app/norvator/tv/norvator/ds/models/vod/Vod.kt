/*
 * Holds one video-on-demand item. Gson fills most fields from JSON through their @SerializedName
 * keys, and VodDeserializer then sets derived fields such as subtitles, channelIconUrl,
 * hasTrailerUrl and type. The class is Parcelable so it can move between Android components:
 * writeToParcel flattens every field in a fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR is the entry point Android uses to rebuild it. Fields start out as
 * empty strings, empty arrays or zero, except minimumAge and the two prices, which start at -1.
 */
package app.norvator.tv.norvator.ds.models.vod

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson a no-argument constructor to call, so any key missing
 * from the JSON keeps the default set below. The Parcel constructor also starts from these
 * defaults before it overwrites each field.
 */
class Vod() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("poster")
    var poster: String = ""

    @SerializedName("owner")
    var ownerId: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("categories")
    var categories: Array<String> = emptyArray()

    /**
     * Deal must itself be Parcelable, because writeToParcel stores this list with writeTypedList
     * and the Parcel constructor rebuilds it with Deal.CREATOR.
     */
    @SerializedName("deals")
    var deals: List<Deal> = emptyList()

    /**
     * Stays -1 when the JSON has no minimumage key, which keeps it apart from a real age of 0.
     */
    @SerializedName("minimumage")
    var minimumAge: Int = -1

    @SerializedName("director")
    var director: String = ""

    @SerializedName("actors")
    var actors: Array<String> = emptyArray()

    @SerializedName("duration")
    var duration: Long = 0L

    @SerializedName("extid")
    var externalId: String = ""

    @SerializedName("seasonid")
    var seasonId: String = ""

    @SerializedName("episode")
    var episode: String = ""

    @SerializedName("seriesid")
    var seriesId: String = ""

    @SerializedName("seriesname")
    var seriesName: String = ""

    @SerializedName("seasonname")
    var seasonName: String = ""

    @SerializedName("rentalduration")
    var rentalduration: String = ""

    @SerializedName("channelname")
    var channelName: String = ""

    @SerializedName("countries")
    var countries: Array<String> = emptyArray()

    @SerializedName("dubs")
    var audio: Array<String> = emptyArray()

    /**
     * Nullable because VodDeserializer can assign the null result of its subs parser here;
     * Parcel.writeStringArray and createStringArray carry a null array through as null.
     */
    var subtitles: Array<String>? = emptyArray() /* In-place deserialization */

    var translatedCategories: Array<String> = emptyArray()

    var translatedCountries: Array<String> = emptyArray()

    /**
     * Set by VodDeserializer.checkType after Gson has parsed the other fields.
     */
    var type: VodType = VodType.VOD

    var regularPrice: Int = -1

    /**
     * With the default of -1, checkType matches neither SVod (price exactly 0) nor TVod (price
     * above 0), so an item with offers 2 and price -1 becomes VOD.
     */
    var price: Int = -1

    var channelIconUrl: String = ""

    @SerializedName("airdate")
    var airDate: Long = 0L

    @SerializedName("offers")
    var offers: Int = 0

    /**
     * A bit field; VodDeserializer reads the bit with value 4 to set hasTrailerUrl.
     */
    @SerializedName("flags")
    var flags: Int = 0

    @SerializedName("year")
    var year: Int = 0

    @SerializedName("lstart")
    var licenseStartTime: Long = 0L

    @SerializedName("licenseend")
    var licenseEndTime: Long = 0L

    @SerializedName("edate")
    var mostRecentEpisodeDate: Long = 0L

    var availableTill: Long = 0L

    var stopMarker: Long = 0L

    var canWatch: Boolean = false

    var hasTrailerUrl: Boolean = false

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int { return 0 }

    /**
     * Parcel is positional: this write order must match the read order in the Parcel constructor
     * exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.title)
        dest.writeString(this.poster)
        dest.writeString(this.ownerId)
        dest.writeLong(this.duration)
        dest.writeString(this.description)
        dest.writeStringArray(this.categories)
        dest.writeTypedList(this.deals)
        dest.writeInt(this.offers)
        dest.writeInt(this.flags)
        dest.writeInt(this.year)
        dest.writeLong(this.airDate)
        dest.writeInt(this.minimumAge)
        dest.writeLong(this.licenseStartTime)
        dest.writeLong(this.licenseEndTime)
        dest.writeString(this.director)
        dest.writeStringArray(this.actors)
        dest.writeString(this.externalId)
        dest.writeString(this.seasonId)
        dest.writeString(this.episode)
        dest.writeLong(this.mostRecentEpisodeDate)
        dest.writeString(this.seriesId)
        dest.writeString(this.seriesName)
        dest.writeString(this.seasonName)
        dest.writeString(this.rentalduration)
        dest.writeString(this.channelName)
        dest.writeStringArray(this.countries)
        dest.writeStringArray(this.subtitles)
        dest.writeStringArray(this.translatedCategories)
        dest.writeStringArray(this.audio)
        dest.writeStringArray(this.translatedCountries)
        dest.writeLong(this.availableTill)
        dest.writeLong(this.stopMarker)
        dest.writeInt(if (canWatch) 1 else 0)
        dest.writeInt(if (hasTrailerUrl) 1 else 0)
        // The enum is stored by its position, and the reader indexes VodType.values() with it, so
        // both sides need the same constant order.
        dest.writeInt(this.type.ordinal)
        dest.writeInt(this.regularPrice)
        dest.writeInt(this.price)
        dest.writeString(this.channelIconUrl)
    }

    /**
     * Chains to this() so the defaults are set first, then reads every field in the exact order
     * writeToParcel wrote it. A single swapped or missing read shifts every later value onto the
     * wrong field.
     */
    constructor(source: Parcel) : this() {
        id = source.readString()
        title = source.readString()
        poster = source.readString()
        ownerId = source.readString()
        duration = source.readLong()
        description = source.readString()
        categories = source.createStringArray()
        deals = source.createTypedArrayList(Deal.CREATOR)
        offers = source.readInt()
        flags = source.readInt()
        year = source.readInt()
        airDate = source.readLong()
        minimumAge = source.readInt()
        licenseStartTime = source.readLong()
        licenseEndTime = source.readLong()
        director = source.readString()
        actors = source.createStringArray()
        externalId = source.readString()
        seasonId = source.readString()
        episode = source.readString()
        mostRecentEpisodeDate = source.readLong()
        seriesId = source.readString()
        seriesName = source.readString()
        seasonName = source.readString()
        rentalduration = source.readString()
        channelName = source.readString()
        countries = source.createStringArray()
        subtitles = source.createStringArray()
        translatedCategories = source.createStringArray()
        audio = source.createStringArray()
        translatedCountries = source.createStringArray()
        availableTill = source.readLong()
        stopMarker = source.readLong()
        // Any stored value other than 1 reads back as false.
        canWatch = 1 == source.readInt()
        hasTrailerUrl = 1 == source.readInt()
        type = VodType.values()[source.readInt()]
        regularPrice = source.readInt()
        price = source.readInt()
        channelIconUrl = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vod> = object : Parcelable.Creator<Vod> {
            override fun createFromParcel(source: Parcel): Vod {
                return Vod(source)
            }

            override fun newArray(size: Int): Array<Vod?> {
                return arrayOfNulls(size)
            }
        }
    }

}
