package app.norvator.tv.norvator.ds.models.recording

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One nPVR recording: the station (lang station id) and start time identify it (ms); endTime in
 * ms; seriesId is 0 for a single recording; flag bit 2 marks it watched.
 */
data class Recording @JvmOverloads constructor(
    @SerializedName("stationId")
    var langStationId: Long = 0L,
    @SerializedName("startTime")
    var startTime: Long = 0L,
    @SerializedName("endTime")
    var endTime: Long = 0L,
    @SerializedName("seriesId")
    var seriesId: Int = 0,
    @SerializedName("flag")
    var flag: Int = 0,
    @SerializedName("channelTitle")
    var channelTitle: String = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Field order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(langStationId)
        writeLong(startTime)
        writeLong(endTime)
        writeInt(seriesId)
        writeInt(flag)
        writeString(channelTitle)
    }

    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readString()!!
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recording> = object : Parcelable.Creator<Recording> {
            override fun createFromParcel(source: Parcel): Recording = Recording(source)
            override fun newArray(size: Int): Array<Recording?> = arrayOfNulls(size)
        }
    }
}
