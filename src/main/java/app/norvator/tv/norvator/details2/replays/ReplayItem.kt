/*
 * Holds one replay row's program and channel, plus two mutable flags that mark a load-more row and
 * the row that is currently playing.
 */
package app.norvator.tv.norvator.details2.replays

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program

class ReplayItem(val program: Program,
                 var isLoadMoreItem: Boolean,
                 val channel: Channel,
                 var isPlaying: Boolean = false) {

    /**
     * Two items are equal only when all four fields match, so the same program with a different
     * isPlaying value counts as a different item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplayItem) return false

        if (program != other.program) return false
        if (isLoadMoreItem != other.isLoadMoreItem) return false
        if (channel != other.channel) return false
        return isPlaying == other.isPlaying
    }

    /**
     * Uses the same four fields as equals, with each boolean adding 1 or 0. Changing isPlaying or
     * isLoadMoreItem changes the hash, so an item must not be changed while it is held in a
     * hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = program.hashCode()
        result = 31 * result + (if (isLoadMoreItem) 1 else 0)
        result = 31 * result + channel.hashCode()
        result = 31 * result + (if (isPlaying) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ReplayItem(program=$program, isLoadMoreItem=$isLoadMoreItem, channel=$channel, isPlaying=$isPlaying)"
    }


}
