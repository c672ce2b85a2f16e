/*
 * Holds one recurring LPVR recording. Gson fills it from the keyed fields, or it is built from a
 * program and its channel, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in step, because fields are read back in the
 * exact order they are written.
 */
package app.norvator.tv.norvator.ds.models.recording.lpvr

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import com.google.gson.annotations.SerializedName

data class LpvrRecurringRecording constructor(
        @SerializedName("channelTitle") val channelTitle: String
) : Parcelable {

    /**
     * Stays -1 until a constructor or Gson sets it; duration works the same way.
     */
    @SerializedName("initialTime") var initialTime: Long = -1

    @SerializedName("duration") var duration: Long = -1

    @SerializedName("interval") var interval: String = ""

    var channelIconUrl: String = ""

    constructor(program: Program, channel: Channel, dp: ServiceComponent) : this(channelTitle = channel.title) {
        initialTime = program.startTime
        // Length in the same units as the program times: start 1000 and end 4600 give 3600.
        // interval stays empty here.
        duration = program.endTime - program.startTime
        channelIconUrl = UChannel.buildChannelIconUrl(
                dp.getServiceProvider().baseUrl, channel.title)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channelTitle)
        writeLong(initialTime)
        writeLong(duration)
        writeString(interval)
        writeString(channelIconUrl)
    }

    constructor(source: Parcel) : this(
            source.readString()!!
    ) {
        initialTime = source.readLong()
        duration = source.readLong()
        // Reads back in write order; the !! throws if a string slot held null.
        interval = source.readString()!!
        channelIconUrl = source.readString()!!
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LpvrRecurringRecording> = object : Parcelable.Creator<LpvrRecurringRecording> {
            override fun createFromParcel(source: Parcel): LpvrRecurringRecording = LpvrRecurringRecording(source)
            override fun newArray(size: Int): Array<LpvrRecurringRecording?> = arrayOfNulls(size)
        }
    }
}
