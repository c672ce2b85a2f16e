/*
 * Builds ordered playback checks in one shared list and runs them as a single Completable. Each
 * entry method first rejects null inputs with a MISSING_DATA error, then clears orderedChecksList,
 * adds CheckModel entries from dataChecks in a fixed order and returns runChecks(). runChecks
 * concatenates the conditions that have not passed yet, so they subscribe one after another and
 * the first error stops the chain. Because the list is shared, building a new sequence replaces
 * the old one, and a later call to runChecks() resumes the newest sequence. checkStreamUrl,
 * checkVod and checkChannelFlags do not touch the list.
 */
package app.norvator.tv.norvator.playback.checks

import android.support.v4.util.Pair
import android.util.Log
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.playback.PlaybackController
import io.reactivex.Completable

/**
 * mirrorHandler supplies the current streamType to checkStreamUrl and is also given to
 * DataChecksImp.
 */
class PlaybackCheckFactory(private val dp: ServiceComponent, override val playerOSDEvents: PlaybackRestrictionHandler, private val mirrorHandler: PlaybackController) : CheckFactory {

    /**
     * Holds only the most recently built sequence; every build method clears it first, and
     * runChecks() with no arguments reads whatever it holds.
     */
    private val orderedChecksList = ArrayList<CheckModel>()

    private val MISSING_DATA = "NOT ALL DATA AVAILABLE: one of params is null"

    override val streamChecks: CheckFactory.StreamChecks = StreamChecker(dp, playerOSDEvents)

    override val dataChecks: CheckFactory.DataChecks = DataChecksImp(dp, playerOSDEvents, mirrorHandler)

    /**
     * When either argument is null this returns an error and leaves the shared list as it was, so
     * a later runChecks() still runs the previous sequence.
     */
    override fun checkVodAccess(owner: Owner?, vod: Vod?, isMovieRental: Boolean): Completable =
        if (owner != null && vod != null) buildVodChecks(owner, vod, isMovieRental) else Completable.error(RuntimeException(MISSING_DATA))

    /**
     * Content checks on the VOD and owner come first, then rights and state for the rental flag,
     * then PIN and id checks, and finally adult and age restrictions. The owner's adult status
     * feeds both checkFlag and checkAdultFlag.
     */
    private fun buildVodChecks(owner: Owner, vod: Vod, isMovieRental: Boolean): Completable =
        orderedChecksList.run {
            clear()

            add(CheckModel(dataChecks.checkVod(vod)))
            add(CheckModel(dataChecks.checkOwner(owner)))
            add(CheckModel(dataChecks.checkFlag(OwnerUtils.isOwnerAdult(owner))))
            add(CheckModel(dataChecks.checkVodRights(vod, isMovieRental)))
            add(CheckModel(dataChecks.checkVodState(vod, isMovieRental)))
            add(CheckModel(dataChecks.checkOwnerPin(owner, vod.id)))
            add(CheckModel(dataChecks.checkOwnerVodId(owner, vod.id, isMovieRental)))
            add(CheckModel(dataChecks.checkAdultFlag(OwnerUtils.isOwnerAdult(owner))))
            add(CheckModel(dataChecks.checkAge(vod.minimumAge)))
            runChecks()
        }

    /**
     * The passed flags are read when runChecks is called, not when the result is subscribed. For
     * example, if checks 1 to 3 of 9 completed and check 4 errored, a fresh runChecks() call
     * yields a chain of checks 4 to 9 only.
     */
    override fun runChecks(): Completable {
        orderedChecksList.forEach { Log.d("DEBUG", "passed: ${it?.passed}") }
        // Only checks that have not passed yet are run again; each marks itself as passed on completion
        return orderedChecksList.filter { !it.passed }.map { check -> check.condition.doOnComplete(CheckPassedAction(check)) }.let {
            // If every check has already passed, the list is empty and the concat completes
            // immediately.
            Completable.concat(it)
        }
    }

    /**
     * The URL is accepted when error is empty and url is non-empty. When it is unusable, STB
     * devices still complete, while other device types start playStream and then emit an error.
     * The work runs at subscription, so streamType is read at that moment.
     */
    override fun checkStreamUrl(mediaUrl: MediaUrl, playbackBookmark: Long, otherException: () -> Unit): Completable =
        Completable.create { emitter ->
            when {
                (mediaUrl.error.isEmpty() && (!mediaUrl.url.isNullOrEmpty())) -> emitter.onComplete()
                else -> if (mirrorHandler.streamType != StreamDeviceType.STB) {
                    // The stream is started with the current bookmark and device type before the
                    // error is emitted; the error message carries mediaUrl.error, which may be
                    // empty when only the url is missing.
                    streamChecks.playStream(mediaUrl, playbackBookmark, mirrorHandler.streamType, otherException)
                    emitter.onError(RuntimeException("Stream Error ${mediaUrl.error}"))
                } else emitter.onComplete()
            }
        }

    /**
     * Replaces the shared list with just two checks. A missing program yields flags 0 and minimum
     * age 0.
     */
    override fun checkProgramLive(channel: Channel, program: Program?, isCatchup: Boolean, switchToLive: () -> Unit) =
        orderedChecksList.run {
            clear()

            add(CheckModel(dataChecks.checkProgramFlags(channel, program?.flags ?: 0, isCatchup, switchToLive)))
            add(CheckModel(dataChecks.checkAge(program?.minimumAge ?: 0)))
            runChecks()
        }

    /**
     * Only channel is required here; a null program falls back to flags 0 and age 0 inside
     * buildChannelChecks.
     */
    override fun checkBlackouts(channel: Channel?, program: Program?, isCatchup: Boolean, setBlackouts: (List<Pair<Long, Long>>) -> Unit, switchToLive: () -> Unit): Completable =
        if (channel == null) Completable.error(RuntimeException(MISSING_DATA)) else buildChannelChecks(channel, program, isCatchup, setBlackouts, switchToLive)

    /**
     * Sixteen checks in order: channel recording, PIN flag, station, source, delivery,
     * availability, base, channel, channel flags, entitlement, state, blackouts, timeshift,
     * program flags, and adult and age restrictions. The same isPinProtected value drives
     * checkFlag early and checkAdultFlag near the end.
     */
    private fun buildChannelChecks(
        channel: Channel,
        program: Program?,
        isCatchup: Boolean,
        setBlackouts: (List<Pair<Long, Long>>) -> Unit,
        switchToLive: () -> Unit
    ): Completable = orderedChecksList.run {
        clear()

        add(CheckModel(dataChecks.checkChannelRecording(channel, false)))
        add(CheckModel(dataChecks.checkFlag(UChannel.isPinProtected(channel.flags))))
        add(CheckModel(dataChecks.checkChannelStation(channel)))
        add(CheckModel(dataChecks.checkChannelSource(channel)))
        add(CheckModel(dataChecks.checkChannelDelivery(channel)))
        add(CheckModel(dataChecks.checkChannelAvailability(channel)))
        add(CheckModel(dataChecks.checkBase()))
        add(CheckModel(dataChecks.checkChannel(channel)))
        add(CheckModel(dataChecks.checkFlags(channel.flags)))
        add(CheckModel(dataChecks.checkChannelEntitlement(channel, dp)))
        add(CheckModel(dataChecks.checkChannelState(channel, isCatchup)))
        // The station id is the string form of langStationId; blackout periods reach the caller
        // through setBlackouts.
        add(CheckModel(dataChecks.checkBlackoutList(channel.langStationId.toString(), channel, setBlackouts)))
        add(CheckModel(dataChecks.checkChannelTimeshift(channel)))
        add(CheckModel(dataChecks.checkProgramFlags(channel, program?.flags ?: 0, isCatchup, switchToLive)))
        add(CheckModel(dataChecks.checkAdultFlag(UChannel.isPinProtected(channel.flags))))
        add(CheckModel(dataChecks.checkAge(program?.minimumAge ?: 0)))
        runChecks()
    }

    /**
     * A shorter sequence than the playback builders: base, channel and availability only.
     */
    override fun checkChannel(channel: Channel) = orderedChecksList.run {
        clear()

        add(CheckModel(dataChecks.checkBase()))
        add(CheckModel(dataChecks.checkChannel(channel)))
        add(CheckModel(dataChecks.checkChannelAvailability(channel)))
        runChecks()
    }

    /**
     * Eleven shared channel checks, with extraCheck inserted after availability and before the
     * adult and age checks. Recording and catch-up playback differ only in extraCheck and the flag
     * passed to checkChannelRecording.
     */
    private fun buildChecksWith(
        channel: Channel, program: Program, isLaunchedForStartOver: Boolean, extraCheck: CheckModel
    ) = orderedChecksList.run {
        clear()

        add(CheckModel(dataChecks.checkChannelRecording(channel, isLaunchedForStartOver)))
        add(CheckModel(dataChecks.checkFlag(UChannel.isPinProtected(channel.flags))))
        add(CheckModel(dataChecks.checkChannelStation(channel)))
        add(CheckModel(dataChecks.checkChannelEntitlement(channel, dp)))
        add(CheckModel(dataChecks.checkFlags(channel.flags)))
        add(CheckModel(dataChecks.checkChannelState(channel, false)))
        add(CheckModel(dataChecks.checkBase()))
        add(CheckModel(dataChecks.checkChannel(channel)))
        add(CheckModel(dataChecks.checkChannelAvailability(channel)))
        add(extraCheck)
        add(CheckModel(dataChecks.checkAdultFlag(UChannel.isPinProtected(channel.flags))))
        add(CheckModel(dataChecks.checkAge(program.minimumAge)))
        runChecks()
    }

    /**
     * A null recording returns an error without clearing the shared list.
     */
    override fun checkLpvrRecording(lpvrRecording: LpvrRecording?): Completable =
        if (lpvrRecording == null) Completable.error(RuntimeException(MISSING_DATA)) else buildLpvrChecks(lpvrRecording)

    private fun buildLpvrChecks(lpvrRecording: LpvrRecording) = orderedChecksList.run {
        clear()

        add(CheckModel(dataChecks.checkAdultFlag(lpvrRecording.isAdult)))
        add(CheckModel(dataChecks.checkAge(lpvrRecording.age)))
        runChecks()
    }

    /**
     * All four arguments must be non-null, but only channel and program are passed on to the
     * checks.
     */
    override fun checkRecording(channel: Channel?, program: Program?, recording: Recording?, recordingsSettings: AllRecordingsSettings?): Completable =
        if (channel == null || program == null || recording == null || recordingsSettings == null)
            Completable.error(RuntimeException(MISSING_DATA))
        else buildRecordingChecks(channel, program)

    /**
     * Recording playback passes false to checkChannelRecording and adds the delivery check as its
     * extra step.
     */
    private fun buildRecordingChecks(channel: Channel, program: Program) = buildChecksWith(
        channel, program, false, CheckModel(dataChecks.checkChannelDelivery(channel))
    )

    override fun checkChannelProgram(channel: Channel?, program: Program?): Completable {
        return if (channel == null || program == null) Completable.error(RuntimeException(MISSING_DATA)) else buildCatchupChecks(channel, program)
    }

    /**
     * Catch-up passes true as isLaunchedForStartOver to checkChannelRecording and adds
     * checkChannelLive as its extra step.
     */
    private fun buildCatchupChecks(channel: Channel, program: Program) =
        buildChecksWith(channel, program, true, CheckModel(dataChecks.checkChannelLive(channel)))

    /**
     * Delegates straight to checkVodState, with isCinema passed as isRental; the shared list and
     * passed flags are not affected.
     */
    override fun checkVod(movie: Vod, isCinema: Boolean) =
        dataChecks.checkVodState(movie, isCinema)

    /**
     * Builds a separate concat that runChecks() cannot resume; the live check is added only when
     * runChecksForContentRestriction is true.
     */
    override fun checkChannelFlags(channel: Channel, isLaunchedForStartOver: Boolean, runChecksForContentRestriction: Boolean, isLaunchedLive: Boolean): Completable {
        return Completable.concat(mutableListOf<Completable>().apply {
            add(dataChecks.checkChannelEntitlement(channel, dp))
            add(dataChecks.checkChannelStation(channel))
            if (runChecksForContentRestriction) {
                add(dataChecks.checkChannelLive(channel))
            }
        })
    }
}
