/*
 * Declares the callback that receives a replay program list, its channel, a retrieve-more flag and
 * a replay day.
 */
package app.norvator.tv.norvator.details2.replays

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program

interface ReplayCallbacks {
    interface ReplaySelectionListener {
        fun onReplaySelected(list: List<Program>, channel: Channel, isRetrieveMore: Boolean,
                             replayDay: Int)
    }
}
