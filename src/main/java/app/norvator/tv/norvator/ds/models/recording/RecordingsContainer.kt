package app.norvator.tv.norvator.ds.models.recording

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's nPVR state: recordings, recorded series, the storage limit (seconds) and how long a
 * recording is kept (ms).
 */
class RecordingsContainer() : Parcelable {
    @SerializedName("recordings")
    var recordings: MutableList<Recording> = ArrayList()

    @SerializedName("series")
    var series: MutableList<SeriesRecording> = ArrayList()

    @SerializedName("durationLimit")
    var durationLimit: Long = 0L

    @SerializedName("expirationTimeInMilliseconds")
    var expirationTimeInMilliseconds: Long = 0L

    /**
     * The same values in new lists, so filtering the copy leaves this container as it is.
     */
    fun copy(): RecordingsContainer = RecordingsContainer().also {
        it.recordings = ArrayList(recordings)
        it.series = ArrayList(series)
        it.durationLimit = durationLimit
        it.expirationTimeInMilliseconds = expirationTimeInMilliseconds
    }

    override fun describeContents() = 0

    /**
     * Field order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(recordings)
        writeTypedList(series)
        writeLong(durationLimit)
        writeLong(expirationTimeInMilliseconds)
    }

    constructor(source: Parcel) : this() {
        recordings = source.createTypedArrayList(Recording.CREATOR)!!
        series = source.createTypedArrayList(SeriesRecording.CREATOR)!!
        durationLimit = source.readLong()
        expirationTimeInMilliseconds = source.readLong()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingsContainer> = object : Parcelable.Creator<RecordingsContainer> {
            override fun createFromParcel(source: Parcel): RecordingsContainer = RecordingsContainer(source)
            override fun newArray(size: Int): Array<RecordingsContainer?> = arrayOfNulls(size)
        }
    }
}
