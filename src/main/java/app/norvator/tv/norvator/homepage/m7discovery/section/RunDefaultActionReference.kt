/*
 * Singleton click action that hands the clicked channel and its context to
 * SectionPresenter.startChannelActivity.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.content.Context
import app.norvator.tv.norvator.discovery.SectionPresenter
import app.norvator.tv.norvator.ds.models.channel.Channel

internal object RunDefaultActionReference : (Context, Channel) -> Unit {

    override fun invoke(context: Context, channel: Channel) {
        SectionPresenter.startChannelActivity(context, channel)
    }

}
