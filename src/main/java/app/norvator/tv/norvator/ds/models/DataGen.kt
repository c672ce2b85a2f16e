package app.norvator.tv.norvator.ds.models

import com.google.gson.annotations.SerializedName

/**
 * Generation counters of the server's data. A counter that changed since the last stored DataGen
 * tells which cached data is stale.
 */
class DataGen {
    @SerializedName("videoVersion")
    var videoVersion: Long = 0L

    @SerializedName("npvrGen")
    var npvrGen: Long = 0L

    @SerializedName("userGen")
    var userGen: Long = 0L

    @SerializedName("offerVersion")
    var offerVersion: Long = 0L

    @SerializedName("userOffers")
    var userOffers: Long = 0L

    @SerializedName("epgVersion")
    var epgVersion: Long = 0L

    @SerializedName("channelGen")
    var channelGen: Long = 0L
}
