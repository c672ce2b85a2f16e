/*
 * Holds either a `Vod` or a `Program` plus a tag naming which one was set, so it can be passed
 * through a `Parcel`. Each setter sets the tag and its value together. Calling both leaves both
 * values set, with the tag from the later call. `writeToParcel` writes the type name, the vod and
 * the program in that order, and the `Parcel` constructor must read them back in the same order.
 * Because `type` is lateinit, parcelling before either setter throws
 * `UninitializedPropertyAccessException`.
 */
package app.norvator.tv.norvator.details2.viewmodels

import android.os.Parcel
import android.os.Parcelable

import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.vod.Vod

class MoreInformationViewModel : Parcelable {

    lateinit var type: ContentType

    var vod: Vod? = null
        private set

    var program: Program? = null
        private set

    fun setProgram(program: Program) {
        this.type = ContentType.PROGRAM
        this.program = program
    }

    fun setVod(vod: Vod) {
        this.type = ContentType.VOD
        this.vod = vod
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum name is stored rather than `value`, so renaming a constant breaks reading
        // parcels written before the rename.
        parcel.writeString(type.name)
        parcel.writeParcelable(vod, flags)
        parcel.writeParcelable(program, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(): super()

    constructor(parcel: Parcel) : this() {
        // `valueOf` throws `IllegalArgumentException` for a name that matches no constant.
        type = ContentType.valueOf(parcel.readString())
        vod = parcel.readParcelable(Vod::class.java.classLoader)
        program = parcel.readParcelable(Program::class.java.classLoader)
    }

    /**
     * `value` plays no part in parcelling here; only the name is written.
     */
    enum class ContentType(val value: Int) {
        VOD(0),
        PROGRAM(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MoreInformationViewModel> = object : Parcelable.Creator<MoreInformationViewModel> {
            override fun createFromParcel(parcel: Parcel): MoreInformationViewModel {
                return MoreInformationViewModel(parcel)
            }

            override fun newArray(size: Int): Array<MoreInformationViewModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
