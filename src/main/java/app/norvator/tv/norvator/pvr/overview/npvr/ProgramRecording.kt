/*
 * Wraps a program, its recording and an adult flag in one Parcelable value so that lists of them
 * can travel inside a Bundle. The parcel constructor must read the fields in exactly the order
 * that writeToParcel writes them.
 */
package app.norvator.tv.norvator.pvr.overview.npvr

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording

data class ProgramRecording(
    val program: Program,
    val recording: Recording,
    val isAdult: Boolean
):Parcelable {
    /**
     * Reads the program, then the recording, then the flag byte; any nonzero byte decodes as true.
     */
    constructor(source: Parcel) : this(
    source.readParcelable<Program>(Program::class.java.classLoader),
    source.readParcelable<Recording>(Recording::class.java.classLoader),
    0 != source.readByte().toInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(program, 0)
        writeParcelable(recording, 0)
        // The Boolean is stored as a single byte, 1 or 0, which matches the decoding in the parcel
        // constructor.
        writeByte((if (isAdult) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramRecording> = object : Parcelable.Creator<ProgramRecording> {
            override fun createFromParcel(source: Parcel): ProgramRecording = ProgramRecording(source)
            override fun newArray(size: Int): Array<ProgramRecording?> = arrayOfNulls(size)
        }
    }
}
