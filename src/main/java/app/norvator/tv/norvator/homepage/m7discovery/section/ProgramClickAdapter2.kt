/*
 * Wraps a plain function, such as the method reference SectionPresenter::startProgramActivity, as
 * a ProgramClickListener; each click passes context, channel and program straight through to that
 * function.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.content.Context
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener
import app.norvator.tv.norvator.ds.models.program.Program

internal class ProgramClickAdapter2(private val function: (context: Context, channel: Channel, program: Program) -> Unit) : ProgramClickListener {
    override fun onProgramClicked(context: Context, channel: Channel, program: Program) {
        function.invoke(context, channel, program)
    }
}
