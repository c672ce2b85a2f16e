package app.norvator.tv.norvator.ds.models.channel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/** CanPickReason represents the data structure containing information about the reason of restricting the pick of the channel. */
data class CanPickReason constructor(
        // Message it shows the basic reason of locking the channel
        @SerializedName("Nice")
        val message: String,

        // Strategy it shows the reason for locking the channel
        @SerializedName("Strategy")
        val strategy: Int,

        // Data it contains the relevant information about the current locking strategy.
        @SerializedName("Data")
        val data: MutableList<Long>) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them. Data is filled into a new
     * ArrayList.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            ArrayList<Long>().apply { source.readList(this, Long::class.java.classLoader) }
    )

    override fun describeContents() = 0

    /**
     * The write order of message, strategy and data is the Parcel layout that the Parcel
     * constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(message)
        writeInt(strategy)
        writeList(data)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CanPickReason> = object : Parcelable.Creator<CanPickReason> {
            override fun createFromParcel(source: Parcel): CanPickReason = CanPickReason(source)
            override fun newArray(size: Int): Array<CanPickReason?> = arrayOfNulls(size)
        }
    }
}
