package app.norvator.tv.norvator.ds.models.vod

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One way to rent a Vod: the deal name ("HD", "SD" ...), its price and offer mask, and the period
 * in which it can be taken (an end time of 0 means open-ended).
 */
class Deal() : Parcelable {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("offers")
    var offer: Int = 0

    @SerializedName("start")
    var startTime: Long = 0L

    @SerializedName("end")
    var endTime: Long = 0L

    constructor(source: Parcel) : this() {
        name = source.readString()
        price = source.readInt()
        offer = source.readInt()
        startTime = source.readLong()
        endTime = source.readLong()
    }

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeInt(this.price)
        dest.writeInt(this.offer)
        dest.writeLong(this.startTime)
        dest.writeLong(this.endTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Deal> = object : Parcelable.Creator<Deal> {
            override fun createFromParcel(source: Parcel): Deal {
                return Deal(source)
            }

            override fun newArray(size: Int): Array<Deal?> {
                return arrayOfNulls(size)
            }
        }
    }
}
