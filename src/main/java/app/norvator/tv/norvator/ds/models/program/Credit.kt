package app.norvator.tv.norvator.ds.models.program

import android.os.Parcel
import android.os.Parcelable

/**
 * A person credited for a program, with the role played (for actors) and the occupation.
 */
class Credit(
    var personName: String = "",
    var roleName: String = "",
    var occupation: Occupation = Occupation.ACTOR
) : Parcelable {

    /**
     * r orders the occupation groups on the details screen, lowest first.
     */
    enum class Occupation(val r: Int) {
        DIRECTOR(0),
        SCRIPTWRITER(1),
        PRODUCER(2),
        ACTOR(3),
        PRESENTER(4),
        COMMENTATOR(5),
        GUEST(6);

        companion object {
            /**
             * Unknown names count as cast.
             */
            @JvmStatic
            fun fromName(name: String?): Occupation =
                values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: ACTOR
        }
    }

    constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "", Occupation.values()[source.readInt()])

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(personName)
        dest.writeString(roleName)
        dest.writeInt(occupation.ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Credit> = object : Parcelable.Creator<Credit> {
            override fun createFromParcel(source: Parcel): Credit = Credit(source)

            override fun newArray(size: Int): Array<Credit?> = arrayOfNulls(size)
        }
    }
}
