/*
 * Pairs a default color int with a brand color int and makes the pair Parcelable, so it can be put
 * into a Bundle or Intent.
 */
package app.norvator.tv.norvator.ds.models

import android.os.Parcel
import android.os.Parcelable

data class BrandingColor(var default: Int = 0, var brand: Int = 0) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, default then brand. Changing
     * one order without the other swaps the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(default)
        parcel.writeInt(brand)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrandingColor> {
        override fun createFromParcel(parcel: Parcel): BrandingColor {
            return BrandingColor(parcel)
        }

        override fun newArray(size: Int): Array<BrandingColor?> {
            return arrayOfNulls(size)
        }
    }
}
