/*
 * Holds user details read from the name, communityname and brandname keys, and only name takes
 * part in data-class equality.
 */
package app.norvator.tv.norvator.ds.models

import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("name")
        val name: String
) {
    @SerializedName("communityname")
    val communityName: String = ""

    @SerializedName("brandname")
    val brandName: String  = ""
}
