package app.norvator.tv.norvator.ds.models.recording

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * nPVR settings of the user: margins added before and after a program when it is recorded, the
 * storage limit, whether recordings can be fast-forwarded and whether series can be recorded.
 */
class AllRecordingsSettings() : Parcelable {
    @SerializedName("startOverlapInMilliseconds")
    var startOverlapInMilliseconds: Long = 0L

    @SerializedName("endOverlapInMilliseconds")
    var endOverlapInMilliseconds: Long = 0L

    @SerializedName("durationLimitInSeconds")
    var durationLimitInSeconds: Long = 0L

    @SerializedName("trickPlayEnabled")
    var trickPlayEnabled: Boolean = false

    @SerializedName("seriesEnabled")
    var isSeriesEnabled: Boolean = false

    fun seriesEnabled(): Boolean = isSeriesEnabled

    override fun describeContents() = 0

    /**
     * Field order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(startOverlapInMilliseconds)
        writeLong(endOverlapInMilliseconds)
        writeLong(durationLimitInSeconds)
        writeInt(if (trickPlayEnabled) 1 else 0)
        writeInt(if (isSeriesEnabled) 1 else 0)
    }

    constructor(source: Parcel) : this() {
        startOverlapInMilliseconds = source.readLong()
        endOverlapInMilliseconds = source.readLong()
        durationLimitInSeconds = source.readLong()
        trickPlayEnabled = source.readInt() == 1
        isSeriesEnabled = source.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllRecordingsSettings> = object : Parcelable.Creator<AllRecordingsSettings> {
            override fun createFromParcel(source: Parcel): AllRecordingsSettings = AllRecordingsSettings(source)
            override fun newArray(size: Int): Array<AllRecordingsSettings?> = arrayOfNulls(size)
        }
    }
}
