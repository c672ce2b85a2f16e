package app.norvator.tv.norvator.ds.models.login

import com.google.gson.annotations.SerializedName

/**
 * Payload of the older pairing QR code: the device to pair, by serial, model and kind.
 */
class OldQrBarcode {
    @SerializedName("serial")
    var serial: String = ""

    @SerializedName("model")
    var model: String = ""

    @SerializedName("type")
    var type: String = ""
}
