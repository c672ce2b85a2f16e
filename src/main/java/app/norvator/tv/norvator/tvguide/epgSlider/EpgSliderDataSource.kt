package app.norvator.tv.norvator.tvguide.epgSlider

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program

import b.b.j_2
import b.b.p
import b.b.w

/**
 * Supplies the EPG slider with recording and reminder state per program, the timeline and the
 * channels.
 */
interface EpgSliderDataSource {
    fun getRecordedTypeSingle(program: Program, channel: Channel): w<Int>

    fun hasReminder(program: Program): Boolean

    fun observeTimeline(): p<Long>

    val isTablet: Boolean

    val destroyEvent: j_2<Boolean>

    val allChannels: List<EpgSliderChannel>
}
