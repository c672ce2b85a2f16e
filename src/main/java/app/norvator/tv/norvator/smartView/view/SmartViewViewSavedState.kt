/*
 * Carries a bottom sheet state integer and a hidden flag through view state saving, written after
 * the base saved state in a Parcel. The Parcel constructor must read the fields in the same order
 * that writeToParcel writes them.
 */
package app.norvator.tv.norvator.smartView.view

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class SmartViewViewSavedState : View.BaseSavedState {


    /**
     * Stays -1 unless it is assigned after construction or read from a Parcel.
     */
    var bottomSheetState: Int = -1

    var hidden: Boolean = false

    constructor(source: Parcel) : super(source) {
        bottomSheetState = source.readInt()
        // The hidden flag is stored as one byte, and any nonzero value means true.
        hidden = source.readByte() != 0.toByte()
    }

    constructor(superState: Parcelable) : super(superState)


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(bottomSheetState)
        dest.writeByte(if (hidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SmartViewViewSavedState> = object : Parcelable.Creator<SmartViewViewSavedState> {
            override fun createFromParcel(source: Parcel): SmartViewViewSavedState {
                return SmartViewViewSavedState(source)
            }

            override fun newArray(size: Int): Array<SmartViewViewSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
