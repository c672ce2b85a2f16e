/*
 * Gson model of a product, where JSON "desc" fills description. A field keeps its empty, zero or
 * false default when the JSON omits that key.
 */
package app.norvator.tv.norvator.ds.models

import com.google.gson.annotations.SerializedName

class Product {
    @SerializedName("id")
    var id = ""

    @SerializedName("name")
    var name = ""

    @SerializedName("desc")
    var description = ""

    @SerializedName("offers")
    var offers = 0L

    @SerializedName("price")
    var price = 0L

    @SerializedName("upsellable")
    var upsellable = false
}
