package app.norvator.tv.norvator.ds.models.login

import com.google.gson.annotations.SerializedName

/**
 * Payload of the pairing QR code that a TV or the web page shows: the pin to pair with.
 */
class QrBarcode {
    @SerializedName("pin")
    var pin: String = ""
}
