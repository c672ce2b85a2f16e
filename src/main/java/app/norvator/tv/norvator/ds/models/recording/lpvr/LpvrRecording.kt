/*
 * Holds one LPVR recording as read by Gson, built from a Program and its Channel, or passed
 * between Android components as a Parcelable. The constructors fill the fields from program and
 * channel data, while writeToParcel and the Parcel constructor carry the same eleven fields in the
 * same order.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

class LpvrRecording() : StopMarker(), Parcelable, Serializable {

    @SerializedName("channelTitle")
    var channelTitle: String = ""

    @SerializedName("start")
    var startTime: Long = -1

    @SerializedName("end")
    var endTime: Long = -1

    @SerializedName("description")
    var description: String = ""

    @SerializedName("thumb")
    var thumb: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("age")
    var age: Int = -1

    @SerializedName("stopmarker")
    var stopmarker: Long = -1

    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    var channelIconUrl: String = ""

    @SerializedName("isAdultChannel")
    var isAdult: Boolean = false

    @SerializedName("isWatched")
    var isWatched: Boolean = false

    /**
     * Defaults to not watched with stopmarker 0, unlike the -1 a bare instance gets.
     */
    constructor(program: Program, channel: Channel) : this(program, channel, false, 0)

    constructor(program: Program, channel: Channel, isWatched:Boolean, stopmarker:Long) : this() {
        channelTitle = channel.title
        title = program.title
        startTime = program.startTime
        endTime = program.endTime
        description = program.description
        thumb = ULPVR.concatProgramCover(program.cover)
        age = program.minimumAge
        // isAdult is set when the bit with value 256 is set in the channel flags; flags 0x101 give
        // true, 0x001 give false.
        isAdult = (channel.flags and 256L) != 0L
        this.isWatched = isWatched
        this.stopmarker = stopmarker
        channelIconUrl = channel.iconUrl
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side without the other shifts every later value.
     */
    constructor(source: Parcel) : this() {
        channelTitle = source.readString()
        startTime = source.readLong()
        endTime = source.readLong()
        description = source.readString()
        thumb = source.readString()
        title = source.readString()
        age = source.readInt()
        // Booleans travel as one byte, 1 for true and 0 for false.
        isAdult = source.readByte() != 0.toByte()
        isWatched = source.readByte() != 0.toByte()
        stopmarker = source.readLong()
        channelIconUrl = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channelTitle)
        writeLong(startTime)
        writeLong(endTime)
        writeString(description)
        writeString(thumb)
        writeString(title)
        writeInt(age)
        writeByte((if (isAdult) 1 else 0).toByte())
        writeByte((if (isWatched) 1 else 0).toByte())
        writeLong(stopmarker)
        writeString(channelIconUrl)
        // Makes the with block yield Unit, matching the function's Unit result.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LpvrRecording> = object : Parcelable.Creator<LpvrRecording> {
            override fun createFromParcel(source: Parcel): LpvrRecording = LpvrRecording(source)
            override fun newArray(size: Int): Array<LpvrRecording?> = arrayOfNulls(size)
        }
    }
}
