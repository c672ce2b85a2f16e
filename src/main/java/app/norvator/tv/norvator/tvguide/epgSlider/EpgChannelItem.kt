/*
 * Wraps one EPG slider channel and, optionally, its current program, and works out what the row
 * should display. Channel facts are read once at construction, while the program is attached later
 * through programModel. programState classifies the row from programModel, the adult flag,
 * endOverlapInMs and the clock, and epgIconResource turns that state plus shouldShowProgramImage
 * into a drawable id, with 0 meaning no icon. Both are getters, so they are recomputed on every
 * read.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.channel.UViewChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.program.UViewProgram
import app.norvator.tv.norvator.replay.ReplayController

import io.reactivex.Single

import nl.wellaria.gelsennettv.R

/**
 * The callbacks are only stored here, not invoked; fallbackProgramClick defaults to a no-op.
 */
class EpgChannelItem(epgChannel: EpgSliderChannel, val onChannelClicked: () -> Unit, val fallbackProgramClick: () -> Unit = {}) {

    // These channel values are evaluated once when the item is built, so later changes to the
    // channel object are not reflected.
    val isAdult = UChannel.isPinProtected(epgChannel.channel.flags)
    val isLiveInUserOffer = UChannel.canUserPlayIt(epgChannel.channel)
    val isReplayInUserOffer = ReplayController.canPlayChannelReplay(epgChannel.channel)
    val smallChannelIconUrl: String = UViewChannel.getUrlToImageForChannel(epgChannel.channel)
    val largeChannelIconUrl: String = UViewChannel.getUrlToImageForChannelLarge(epgChannel.channel.iconUrl)
    val stationId = epgChannel.channel.langStationId
    val isLoaded = epgChannel.isLoaded
    val channelNumber = epgChannel.channel.number

    // Grace period subtracted from now in the REPLAY test; with the default -1 the test becomes
    // endTime < now + 1, so a program counts as ended once its end time is reached.
    var endOverlapInMs = -1L

    var programModel: ProgramModel? = null

    var shouldShowChannelIcon: Boolean = false

    var shouldShowProgramImage: Boolean = false

    // An inner class, so each instance holds a reference to its EpgChannelItem; its program fields
    // are read once when it is built.
    inner class ProgramModel(epgChannelProgram: Program, val isReplayable: Boolean, val isReminderSet: Boolean, val hasRecording: Single<Int>, val onProgramClicked: () -> Unit) {
        val title: String = epgChannelProgram.title
        val isLive: Boolean = UProgram.isLive(epgChannelProgram)
        val isFuture: Boolean = UProgram.isFuture(epgChannelProgram)
        val programDurationText: String = UProgram.getProgramDurationReadableString(epgChannelProgram, true)
        val programCoverUrl: String = UViewProgram.getPortraitProgramCover(epgChannelProgram.cover, false)
        val locId: String = epgChannelProgram.locId
        val startTime = epgChannelProgram.startTime
        val endTime = epgChannelProgram.endTime
    }

    val epgIconResource: Int
        get() {
            // This default is kept for LIVE and EMPTY_EPG when a program image is shown.
            var icon = R.drawable.play_epg_icon
            when (programState) {
                EpgChannelItem.ProgramState.FUTURE -> {
                    // nothing to show
                    icon = 0
                }
                EpgChannelItem.ProgramState.LIVE -> if (!shouldShowProgramImage) {
                    icon = R.drawable.player_play
                }
                EpgChannelItem.ProgramState.REPLAY -> icon = if (shouldShowProgramImage) {
                    R.drawable.replay_epg_icon
                } else {
                    R.drawable.replay_icon
                }
                EpgChannelItem.ProgramState.ADULT -> icon = if (shouldShowProgramImage) {
                    R.drawable.lock_epg_icon
                } else {
                    R.drawable.lock
                }
                EpgChannelItem.ProgramState.PAST -> {
                    // nothing to show
                    icon = 0
                }
                EpgChannelItem.ProgramState.EMPTY_EPG -> if (!shouldShowProgramImage) {
                    icon = 0
                }
            }
            return icon
        }

    val programState: ProgramState
        get() = when {
            // Checked first, so a channel without a program is EMPTY_EPG even when it is adult.
            programModel == null -> ProgramState.EMPTY_EPG
            programModel?.isLive == true && !isAdult -> ProgramState.LIVE
            // an ended program (allowing for the end overlap) that can still be replayed
            programModel?.isLive != true && !isAdult && (programModel?.endTime ?: 0L) < System.currentTimeMillis() - endOverlapInMs && programModel?.isReplayable != false ->
                ProgramState.REPLAY
            // Example: with endOverlapInMs 60000, a program that ended 30 s ago fails the REPLAY
            // test and, not being future, falls through to PAST.
            programModel?.isFuture != false && !isAdult -> ProgramState.FUTURE
            programModel?.isFuture != true && programModel?.isLive != true && !isAdult -> ProgramState.PAST
            isAdult -> ProgramState.ADULT
            else -> ProgramState.EMPTY_EPG
        }

    enum class ProgramState {
        LIVE,
        REPLAY,
        ADULT,
        EMPTY_EPG,
        FUTURE,
        PAST
    }
}
