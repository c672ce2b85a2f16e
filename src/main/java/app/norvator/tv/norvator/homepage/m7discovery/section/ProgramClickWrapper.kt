package app.norvator.tv.norvator.homepage.m7discovery.section

import android.content.Context
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener
import app.norvator.tv.norvator.ds.models.program.Program

/**
 * Lets a (Context, Channel, Program) function such as SectionPresenter::startProgramActivity act as a
 * ProgramClickListener.
 */
class ProgramClickWrapper(private val function: (Context, Channel, Program) -> Unit) : ProgramClickListener {
    override fun onProgramClicked(context: Context, channel: Channel, program: Program) {
        function(context, channel, program)
    }
}
