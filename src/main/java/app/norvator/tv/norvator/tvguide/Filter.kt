/*
 * A selectable filter entry that can travel in a Parcel. Its type is fixed when it is built, and
 * its other fields are mutable. Genre filters carry a flag, and other types use the date, owner
 * and name fields. The write method and the Parcel constructor use one shared field order.
 */
package app.norvator.tv.norvator.tvguide

import android.os.Parcel
import android.os.Parcelable

class Filter : Parcelable {
    enum class FilterType {
        GENRE, AVAILABILITY, FAVOURITES, DAYS_DATE, MONTHS_DATE, RECORDABLE, CATEGORY, OWNER, UNWATCHED, SCHEDULED, LAST_MONTH, LAST_WEEK, OLDER_THAN_MONTH;
    }

    val type: FilterType
    var name: String? = null
    /**
     * For GENRE filters built by addGenreFilters this holds one bit. Otherwise it keeps -1.
     */
    var genreFlag: Int = -1
    var date: Long = -1
    var ownerId = ""
    var isChoosen: Boolean = false

    constructor(type: FilterType) {
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor. The type is stored by
     * enum name, and valueOf throws on a name that no longer exists.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(name)
        dest.writeInt(genreFlag)
        dest.writeLong(date)
        dest.writeString(ownerId)
        // The boolean is stored as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(if (isChoosen) 1 else 0)
    }

    constructor(source: Parcel) {
        type = FilterType.valueOf(source.readString())
        name = source.readString()
        genreFlag = source.readInt()
        date = source.readLong()
        ownerId = source.readString()
        isChoosen = source.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(source: Parcel): Filter = Filter(source)
            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }
}
