/*
 * Presents one channel's replay tab. refreshDate waits for both the full channel list and the
 * recording settings, stores the channels and the end overlap, and only then calls setDateMillis.
 * processPrograms keeps programs that ended more than the overlap before now and are flagged
 * replayable, newest start first. tvGuideState builds an adapter from getPrograms() and the stored
 * channel list. allChannels and replayEndOverlap are the state shared between the load step and
 * these two readers.
 */
package app.norvator.tv.norvator.replay.tabs

import app.norvator.tv.norvator.abstract_channel_tabs.ChannelProgramsPresenter
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract2
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import io.reactivex.functions.BiFunction
import io.reactivex.Observable
import io.reactivex.Single
import nl.wellaria.gelsennettv.R

internal class ReplayTabPresenter(dp: ServiceComponent,
                                  view: ChannelTabsContract2.TabEventListener,
                                  channel: Channel,
                                  onViewDetach: Single<Boolean>)
    : ChannelProgramsPresenter(dp, view, channel, onViewDetach), ChannelTabsContract2.TvGuideTabContract {

    /**
     * A new adapter is built on every read, so it reflects whatever programs and channels are
     * stored at that moment.
     */
    override val tvGuideState: TvProgramAdapter
        get() {
            val builder = TvProgramAdapterBuilder()
                    .setPrograms(getPrograms())
                    .setFilteredChannels(allChannels)
                    .setChannelListener(ProgramClickHandler)
                    .setShowDetails(true)
                    .setCompactMode(true)

            return builder.build().apply {
                setAspectRatioAndHeight(R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight).setPostersMatchWidth(true)
            }
        }

    /**
     * Stays 0 until the first zip in refreshDate completes, so filtering before then uses the
     * plain current time.
     */
    private var replayEndOverlap: Long = 0

    private val allChannels = ArrayList<Channel>()

    /**
     * Returns -1 for every date, so no program is ever reported as current.
     */
    override fun findCurrentProgramIndex(dateMillis: Long): Int = -1

    override fun refreshDate(b: Long) {
        getView().isLoading(true)

        // Waits for both the channel list and the recording settings before loading the date
        Observable.zip(
                provider.getProgramApi().getAllChannels()
                        .compose(this::bindUntilEnd),
                provider.getRecordingApi().recordingSettings.compose(this::bindUntilEnd),
                BiFunction<List<Channel>, AllRecordingsSettings, Boolean> { channels, settings ->
                    allChannels.clear()
                    // The list is cleared first, so repeated refreshes replace the channels rather
                    // than accumulating duplicates.
                    allChannels.addAll(channels)
                    this.replayEndOverlap = settings.endOverlapInMilliseconds
                    setDateMillis(b)
                    false
                }
        ).subscribe({ }, { getView().isLoading(false) })
    }

    override fun processPrograms(programs: List<Program>): List<Program> {
        // For example, with an overlap of 300,000 ms at 20:00, a program must have ended before
        // 19:55 to be kept.
        val now = System.currentTimeMillis() - this.replayEndOverlap

        // The comparison is strict, so a program ending exactly at the shifted time is excluded.
        return programs.filter { p ->
            now > p.endTime && UProgram.isReplayable(p.flags)
        }.sortedByDescending { it.startTime }
    }
}
