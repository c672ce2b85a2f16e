/*
 * Pairs an expires value with channels; data-class equality compares only expires.
 */
package app.norvator.tv.norvator.ds.models.channel

data class CurrentMostWatchedChannels(val expires: Long) {
    var channels = emptyList<Channel>().toMutableList()
}
