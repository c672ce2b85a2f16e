/*
 * Holds a pick-and-mix offer read by Gson under the serialized names and sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must read and write the
 * fields in the same order, or values land in the wrong fields.
 */
package app.norvator.tv.norvator.ds.models.channel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PickMixOffer : Parcelable {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("desc")
    var description: String = ""

    /**
     * Stays -1 when the JSON has no number field.
     */
    @SerializedName("number")
    var maxPicks: Int = -1

    /**
     * Only pickedStations and offer carry Expose, so a Gson set to require Expose handles just
     * these two.
     */
    @Expose
    @SerializedName("pickedstations")
    var pickedStations: MutableList<Int> = mutableListOf()

    @SerializedName("availablestations")
    var availableStations: List<Int> = listOf()

    @Expose
    @SerializedName("of")
    var offer: Long = 0L

    @SerializedName("canpick")
    var canPick: Boolean = false

    @SerializedName("canpickreason")
    var canPickReason: CanPickReason? = null

    constructor()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeLong(offer)
        writeString(description)
        writeInt(maxPicks)
        // Boolean goes out as 1 or 0 and is read back by comparing with 1.
        writeInt((if (canPick) 1 else 0))
        writeList(pickedStations)
        writeList(availableStations)
        // writeValue allows a null reason, and the matching readValue gives null back.
        writeValue(canPickReason)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickMixOffer> = object : Parcelable.Creator<PickMixOffer> {
            override fun createFromParcel(source: Parcel): PickMixOffer = PickMixOffer(source)
            override fun newArray(size: Int): Array<PickMixOffer?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this() {
        with(source) {
            name = readString()
            offer = readLong()
            description = readString()
            maxPicks = readInt()
            canPick = (1 == readInt())
            val tmpPickedStations: MutableList<Int> = mutableListOf()
            // readList fills the given list rather than returning a new one.
            readList(tmpPickedStations, Int::class.java.classLoader)
            pickedStations = tmpPickedStations
            val tmpAvailableStations: MutableList<Int> = mutableListOf()
            readList(tmpAvailableStations, Int::class.java.classLoader)
            availableStations = tmpAvailableStations
            canPickReason = readValue(CanPickReason::class.java.classLoader) as CanPickReason?
        }
    }
}
