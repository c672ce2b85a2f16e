package app.norvator.tv.norvator.ds.models.login

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The answer to a pairing challenge. On success it carries the user id and the secret of this
 * device; on failure an error code ("badcode", "baduser", "toomany" ...) and, when the device limit
 * is reached, the devices already paired.
 */
class PairHash : Serializable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("secret")
    var secret: String = ""

    @SerializedName("error")
    var error: String = ""

    @SerializedName("devices")
    var devices: List<LoggedDevice> = ArrayList()
}
