/*
 * Deep-copies a list of channels through Channel.copy, whose copies have empty programme lists;
 * copy builds a new wrapper around a new list, and copyValues refills this list with copies taken
 * from another.
 */
package app.norvator.tv.norvator.ds.models.channel

import app.norvator.tv.norvator.ds.models.Copyable

class CloneableChannelsList(var channels: MutableList<Channel> = mutableListOf()) : Copyable<CloneableChannelsList> {

    override fun copy(): CloneableChannelsList = CloneableChannelsList().also { newChannelList ->
        newChannelList.channels = this.channels.mapTo(ArrayList()) { it.copy() }
    }

    override fun copyValues(original: CloneableChannelsList) {
        // the existing list is refilled in place
        this.channels.clear()
        original.channels.forEach { this.channels.add(it.copy()) }
    }
}
