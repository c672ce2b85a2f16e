/*
 * Declares what the EPG slider needs from its host: recorded state and reminder checks per
 * program, a timeline stream, a tablet flag, a destroy signal and the channel list.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface EpgSliderDataSource {
    fun getRecordedTypeSingle(program: Program, channel: Channel): Single<Int>

    fun hasReminder(program: Program): Boolean

    fun observeTimeline(): Observable<Long>

    val isTablet: Boolean

    val destroyEvent: Maybe<Boolean>

    val allChannels: List<EpgSliderChannel>
}
