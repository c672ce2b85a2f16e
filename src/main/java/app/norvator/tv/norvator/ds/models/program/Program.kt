package app.norvator.tv.norvator.ds.models.program

import android.os.Parcel
import android.os.Parcelable

/**
 * One EPG program. The locId identifies it (it also encodes station, start and duration, see
 * UProgram); times are in ms; genres is a comma-separated list; flags carry the capabilities
 * (replay 0x10, restart 0x20, recordable 0x40); seriesId is 0 when it belongs to no series.
 * Filled by ProgramDeserializer (Gson) and MoshiProgramDeserializer (Moshi).
 */
class Program() : Parcelable {

    var locId: String = ""
    var title: String = ""
    var channelName: String = ""
    var description: String = ""
    var startTime: Long = 0L
    var endTime: Long = 0L
    var stationId: Long = -1L
    var cover: String = ""
    var genres: String = ""
    var flags: Long = 0L
    var minimumAge: Int = 0
    var seriesId: Int = 0
    var seasonNumber: Int = 0
    var episodeNumber: Int = 0
    var airDate: Long = 0L
    var credits: MutableList<Credit> = mutableListOf()

    constructor(locId: String, title: String, channelName: String) : this() {
        this.locId = locId
        this.title = title
        this.channelName = channelName
    }

    /**
     * Length in ms, from start to end.
     */
    val duration: Long
        get() = endTime - startTime

    constructor(parcel: Parcel) : this() {
        locId = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        channelName = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        stationId = parcel.readLong()
        cover = parcel.readString() ?: ""
        genres = parcel.readString() ?: ""
        flags = parcel.readLong()
        minimumAge = parcel.readInt()
        seriesId = parcel.readInt()
        seasonNumber = parcel.readInt()
        episodeNumber = parcel.readInt()
        airDate = parcel.readLong()
        parcel.readTypedList(credits, Credit.CREATOR)
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locId)
        dest.writeString(title)
        dest.writeString(channelName)
        dest.writeString(description)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(stationId)
        dest.writeString(cover)
        dest.writeString(genres)
        dest.writeLong(this.flags)
        dest.writeInt(minimumAge)
        dest.writeInt(seriesId)
        dest.writeInt(seasonNumber)
        dest.writeInt(episodeNumber)
        dest.writeLong(airDate)
        dest.writeTypedList(credits)
    }

    override fun describeContents() = 0

    /**
     * Two programs are equal when they are the same broadcast: same locId, station and times.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Program) return false
        return locId == other.locId && stationId == other.stationId && startTime == other.startTime && endTime == other.endTime
    }

    override fun hashCode(): Int {
        var result = locId.hashCode()
        result = 31 * result + stationId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "Program { locId=$locId, title=$title, channelName=$channelName, startTime=$startTime, endTime=$endTime }"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Program> = object : Parcelable.Creator<Program> {
            override fun createFromParcel(source: Parcel): Program = Program(source)

            override fun newArray(size: Int): Array<Program?> = arrayOfNulls(size)
        }
    }
}
