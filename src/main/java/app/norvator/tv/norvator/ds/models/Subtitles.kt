/*
 * Holds one subtitle entry for Gson, where flags, lang and videotype stay null when they are not
 * set.
 */
package app.norvator.tv.norvator.ds.models

import com.google.gson.annotations.SerializedName

class Subtitles {
    @SerializedName("flags")
    var flags: Int? = null
    var lang: String? = null

    @SerializedName("videotype")
    var videotype: Int? = null

    @SerializedName("url")
    var url = ""

}
