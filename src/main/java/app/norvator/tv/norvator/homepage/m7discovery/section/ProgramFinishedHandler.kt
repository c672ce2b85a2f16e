/*
 * When a program finishes, asks SectionPresenter to load the channel for that id against the
 * shared channel list. The optional update function receives the results as an RxJava Consumer.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener
import app.norvator.tv.norvator.discovery.SectionPresenter

internal class ProgramFinishedHandler(
    private val channels: List<Channel>,
    private val onItemsUpdated: ((List<Channel>) -> Unit)?
) : ProgramFinishedListener {

    override fun onProgramFinished(programId: String) {
        // If onItemsUpdated is null, null is passed instead of a consumer.
        SectionPresenter.loadChannelByLocId(programId, channels, onItemsUpdated?.let { FunctionConsumer(it) }, ExApplication.getDataManager())
    }

}
