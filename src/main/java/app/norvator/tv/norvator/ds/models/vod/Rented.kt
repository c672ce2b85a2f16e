package app.norvator.tv.norvator.ds.models.vod

/**
 * One rental of the user: the rented Vod, when the rental expires (ms) and the name of the deal it
 * was rented with. Filled by RentedDeserializer.
 */
class Rented(
    var vod: Vod = Vod(),
    var expiration: Long = 0L,
    var dealName: String = ""
)
