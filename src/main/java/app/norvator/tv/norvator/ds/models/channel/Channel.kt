/*
 * Holds one channel's identity, rights flags and programme list, read from JSON by Moshi or Gson
 * and passed between Android components as a Parcelable. Only the annotated properties are bound
 * to the JSON keys given in their annotations. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so the two have to change together. copy, equals and
 * hashCode all cover the same scalar properties and leave out programs.
 */
package app.norvator.tv.norvator.ds.models.channel

import android.os.Parcel
import android.os.Parcelable

import app.norvator.tv.norvator.ds.models.program.Program

import com.squareup.moshi.Json
import com.google.gson.annotations.SerializedName

class Channel() : Parcelable {

    @Json(name = "id")
    @SerializedName("id")
    var id: String = ""

    @Json(name = "number")
    @SerializedName("number")
    var number: Int = -1

    @Json(name = "title")
    @SerializedName("title")
    var title: String = ""

    @Json(name = "genres")
    @SerializedName("genres")
    var genres: Int = -1

    @Json(name = "url")
    @SerializedName("url")
    var url: String = ""

    /**
     * These three properties have no key annotation; CurrentMostWatchedChannelsDeserializer fills
     * watchers by hand, and -1 stays when nothing sets it.
     */
    var watchers: Int = -1
    var programs = mutableListOf<Program>()
    var iconUrl = ""

    /**
     * Bound to the JSON key "stationid", not to the property's own name.
     */
    @Json(name = "stationid")
    @SerializedName("stationid")
    var langStationId: Long = 0
    @Json(name = "flags")
    @SerializedName("flags")
    var flags: Long = 0

    var canUserPlayIt: Boolean = false

    var subscribeLive: Long = 0

    var subscribeReplay: Long = 0

    var npvrOffer: Long = 0

    var isReplayOnCommunityLevel: Boolean = false

    var isNpvrOnCommunityLevel: Boolean = false

    var isRestartOnCommunityLevel: Boolean = false

    var availablePickMix: Boolean = false

    var subscribeRestart: Long = 0

    var hasStream: Boolean = false

    var isMobileDataAllowedInOffer: Boolean = false

    /**
     * Each read must match the type and position of the matching write in writeToParcel, or every
     * later field is read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        number = parcel.readInt()
        langStationId = parcel.readLong()
        title = parcel.readString()
        genres = parcel.readInt()
        flags = parcel.readLong()
        // Booleans travel as one byte; writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
        canUserPlayIt = parcel.readByte() != 0.toByte()
        subscribeLive = parcel.readLong()
        subscribeReplay = parcel.readLong()
        npvrOffer = parcel.readLong()
        url = parcel.readString()
        watchers = parcel.readInt()
        isReplayOnCommunityLevel = parcel.readByte() != 0.toByte()
        isNpvrOnCommunityLevel = parcel.readByte() != 0.toByte()
        isRestartOnCommunityLevel = parcel.readByte() != 0.toByte()
        availablePickMix = parcel.readByte() != 0.toByte()
        subscribeRestart = parcel.readLong()
        // readList appends to the existing programs list, which is still empty because this() has
        // just run, and it rebuilds the items with Program's class loader.
        parcel.readList(programs, Program::class.java.classLoader)
        iconUrl = parcel.readString()
        hasStream = parcel.readByte() != 0.toByte()
        isMobileDataAllowedInOffer = parcel.readByte() != 0.toByte()
    }

    /**
     * Builds a new Channel with every scalar property of this one, but its programs list stays as
     * the fresh empty list from the constructor. CloneableChannelsList builds its copies through
     * this method.
     */
    fun copy(): Channel {
        val newChannel = Channel()
        newChannel.id = this.id
        newChannel.number = this.number
        newChannel.langStationId = this.langStationId
        newChannel.title = this.title
        newChannel.genres = this.genres
        newChannel.flags = this.flags
        newChannel.canUserPlayIt = this.canUserPlayIt
        newChannel.subscribeLive = this.subscribeLive
        newChannel.subscribeReplay = this.subscribeReplay
        newChannel.npvrOffer = this.npvrOffer
        newChannel.url = this.url
        newChannel.watchers = this.watchers
        newChannel.isReplayOnCommunityLevel = this.isReplayOnCommunityLevel
        newChannel.isNpvrOnCommunityLevel = this.isNpvrOnCommunityLevel
        newChannel.isRestartOnCommunityLevel = this.isRestartOnCommunityLevel
        newChannel.availablePickMix = this.availablePickMix
        newChannel.subscribeRestart = this.subscribeRestart
        newChannel.iconUrl = this.iconUrl
        newChannel.hasStream = this.hasStream
        newChannel.isMobileDataAllowedInOffer = this.isMobileDataAllowedInOffer
        return newChannel
    }

    /**
     * Writes the same sequence that the parcel constructor reads back: for example, id, then
     * number, then langStationId, then title.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(number)
        parcel.writeLong(langStationId)
        parcel.writeString(title)
        parcel.writeInt(genres)
        // The flags parameter hides the property of the same name, so this.flags is needed to
        // write the channel's own value.
        parcel.writeLong(this.flags)
        parcel.writeByte(if (canUserPlayIt) 1 else 0)
        parcel.writeLong(subscribeLive)
        parcel.writeLong(subscribeReplay)
        parcel.writeLong(npvrOffer)
        parcel.writeString(url)
        parcel.writeInt(watchers)
        parcel.writeByte(if (isReplayOnCommunityLevel) 1 else 0)
        parcel.writeByte(if (isNpvrOnCommunityLevel) 1 else 0)
        parcel.writeByte(if (isRestartOnCommunityLevel) 1 else 0)
        parcel.writeByte(if (availablePickMix) 1 else 0)
        parcel.writeLong(subscribeRestart)
        // Read back into programs by readList in the parcel constructor.
        parcel.writeList(programs)
        parcel.writeString(iconUrl)
        parcel.writeByte(if (hasStream) 1 else 0)
        parcel.writeByte(if (isMobileDataAllowedInOffer) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Channel { id=${id}, langStationId=${langStationId}, title=${title}, programs=${programs} }"
    }

    /**
     * The javaClass check makes an instance of a subclass never equal to a plain Channel; programs
     * is left out, so channels with different programme lists can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Channel

        if (id != other.id) return false
        if (number != other.number) return false
        if (langStationId != other.langStationId) return false
        if (title != other.title) return false
        if (genres != other.genres) return false
        if (flags != other.flags) return false
        if (url != other.url) return false
        if (canUserPlayIt != other.canUserPlayIt) return false
        if (subscribeLive != other.subscribeLive) return false
        if (subscribeReplay != other.subscribeReplay) return false
        if (npvrOffer != other.npvrOffer) return false
        if (watchers != other.watchers) return false
        if (isReplayOnCommunityLevel != other.isReplayOnCommunityLevel) return false
        if (isNpvrOnCommunityLevel != other.isNpvrOnCommunityLevel) return false
        if (isRestartOnCommunityLevel != other.isRestartOnCommunityLevel) return false
        if (availablePickMix != other.availablePickMix) return false
        if (subscribeRestart != other.subscribeRestart) return false
        if (iconUrl != other.iconUrl) return false
        if (hasStream != other.hasStream) return false
        if (isMobileDataAllowedInOffer != other.isMobileDataAllowedInOffer) return false

        return true
    }

    /**
     * Combines the same properties that equals compares, each step multiplying by 31 and adding
     * the next hash, with Int overflow wrapping silently. Any property added to equals must be
     * added here too, or equal channels could hash differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + number
        result = 31 * result + langStationId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + genres
        result = 31 * result + flags.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + canUserPlayIt.hashCode()
        result = 31 * result + subscribeLive.hashCode()
        result = 31 * result + subscribeReplay.hashCode()
        result = 31 * result + npvrOffer.hashCode()
        result = 31 * result + watchers
        result = 31 * result + isReplayOnCommunityLevel.hashCode()
        result = 31 * result + isNpvrOnCommunityLevel.hashCode()
        result = 31 * result + isRestartOnCommunityLevel.hashCode()
        result = 31 * result + availablePickMix.hashCode()
        result = 31 * result + subscribeRestart.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + hasStream.hashCode()
        result = 31 * result + isMobileDataAllowedInOffer.hashCode()
        return result
    }

    /**
     * Naming the companion CREATOR gives Channel the static CREATOR field that Parcel looks up by
     * reflection when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel)
        }

        /**
         * Makes an array of the requested size filled with nulls, for Parcel to fill.
         */
        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

}
