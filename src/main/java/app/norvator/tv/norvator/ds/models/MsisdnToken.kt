/*
 * Gson model with one msisdnToken string, empty until parsing sets it.
 */
package app.norvator.tv.norvator.ds.models

import com.google.gson.annotations.SerializedName

class MsisdnToken {
    @SerializedName("msisdnToken")
    var msisdnToken: String? = ""
}
