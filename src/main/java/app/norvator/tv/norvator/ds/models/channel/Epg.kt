/*
 * Plain data holder for a parsed channel guide and its channels.
 */
package app.norvator.tv.norvator.ds.models.channel

data class Epg(
    var lang: String = "",
    var chanGen: Long = 0L,
    var diUrl: String = "",
    var channels: List<Channel> = mutableListOf()
)
