/*
 * Holds a VOD search term, the field it is matched against and two display flags, and is
 * Serializable so it can go through Java serialization.
 */
package app.norvator.tv.norvator.ds.models.vod

import java.io.Serializable

data class VodQuery(
        val query: String,
        val field: Field,
        val isCatchup: Boolean,
        var isLandPosters: Boolean = false
) : Serializable {

    /**
     * Delegates through the three-argument constructor, so both isCatchup and isLandPosters end up
     * false.
     */
    constructor(query: String, field: Field) : this(query, field, false)

    constructor(query: String, field: Field, isCatchup: Boolean) : this(query, field, isCatchup, false)

    enum class Field(val type: String) {
        ACTOR("actor"),
        DIRECTOR("director"),
        GENRE("genre")
    }
}
