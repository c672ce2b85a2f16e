/*
 * Starts replay playback when a program is clicked. It is a stateless singleton that builds the
 * replay intent for the clicked program and its channel, then launches that intent from the given
 * context.
 */
package app.norvator.tv.norvator.replay.tabs

import android.content.Context
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.playback.PlaybackIntents

internal object ProgramClickHandler : ProgramClickListener {
    override fun onProgramClicked(context: Context, channel: Channel, program: Program) {
        context.startActivity(PlaybackIntents.replayIntent(context, program, channel))
    }
}
