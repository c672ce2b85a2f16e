package app.norvator.tv.norvator.ds.models.recording

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A series the user records: every episode on the station is recorded. episodesCount and
 * hasUnwatchedEpisodes are filled from the recordings of the series.
 */
class SeriesRecording() : Parcelable {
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

    override fun describeContents() = 0

    /**
     * Field order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeLong(stationId)
        writeString(title)
        writeString(cover)
        writeInt(episodesCount)
        writeInt(if (hasUnwatchedEpisodes) 1 else 0)
    }

    constructor(source: Parcel) : this() {
        id = source.readInt()
        stationId = source.readLong()
        title = source.readString()!!
        cover = source.readString()!!
        episodesCount = source.readInt()
        hasUnwatchedEpisodes = source.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeriesRecording> = object : Parcelable.Creator<SeriesRecording> {
            override fun createFromParcel(source: Parcel): SeriesRecording = SeriesRecording(source)
            override fun newArray(size: Int): Array<SeriesRecording?> = arrayOfNulls(size)
        }
    }
}
