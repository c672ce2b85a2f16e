/*
 * Declares the contract for deciding whether content may play, with every check expressed as an
 * RxJava Completable that completes to allow playback and errors to block it. Top-level methods
 * take the loaded channel, program, recording or VOD and build sequences from the fine-grained
 * DataChecks, while StreamChecks covers the stream URL step. In PlaybackCheckFactory these
 * sequences run in order through Completable.concat, and runChecks can be called again to resume a
 * sequence after a failure.
 */
package app.norvator.tv.norvator.playback.checks

import android.support.v4.util.Pair
import app.norvator.tv.norvator.datasource.SafetyNetChecker
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.ds.models.vod.Vod
import io.reactivex.Completable

interface CheckFactory {

    /**
     * Building blocks that the top-level methods combine; each returns one Completable for a
     * single condition.
     */
    val dataChecks: DataChecks
    val streamChecks: StreamChecks
    val playerOSDEvents: PlaybackRestrictionHandler

    interface DataChecks {

        fun createGate(action: () -> Unit): SafetyNetChecker

        fun checkChannel(channel: Channel): Completable

        fun checkFlags(flags: Long): Completable

        /**
         * switchToLive is a callback handed to the check rather than called by the caller;
         * PlaybackCheckFactory passes program flags, defaulting to 0 when the program is missing.
         */
        fun checkProgramFlags(channel: Channel, flags: Long, isLive: Boolean, switchToLive: () -> Unit): Completable

        /**
         * PlaybackCheckFactory builds stationId from the channel's langStationId and forwards its
         * own setBlackouts callback.
         */
        fun checkBlackoutList(stationId: String, channel: Channel, setBlackouts: (List<Pair<Long, Long>>) -> Unit): Completable

        fun checkChannelAvailability(channel: Channel): Completable
        fun checkChannelRecording(channel: Channel, isLaunchedLive: Boolean): Completable
        fun checkChannelStation(channel: Channel): Completable
        fun checkChannelTimeshift(channel: Channel): Completable
        fun checkChannelLive(channel: Channel): Completable
        fun checkChannelDelivery(channel: Channel): Completable

        fun checkVod(vod: Vod): Completable

        fun checkVodRights(vod: Vod, isCinema: Boolean): Completable
        fun checkVodState(vod: Vod, isRental: Boolean): Completable

        fun checkBase(): Completable
        fun checkFlag(enabled: Boolean): Completable
        fun checkAdultFlag(authorized: Boolean): Completable
        fun checkAge(minimumAge: Int): Completable

        // Owner
        fun checkOwner(owner: Owner?): Completable
        fun checkOwnerPin(owner: Owner, id: String): Completable
        fun checkOwnerVodId(owner: Owner, id: String, isCinema: Boolean): Completable

        fun checkChannelEntitlement(channel: Channel, dp: ServiceComponent): Completable
        fun checkChannelSource(channel: Channel): Completable
        fun checkChannelState(channel: Channel, isCatchUp: Boolean): Completable
    }

    interface StreamChecks {
        fun reportError(message: String)
        /**
         * otherStreamException is forwarded from checkStreamUrl, which calls playStream only for
         * an unusable URL on a non-STB device.
         */
        fun playStream(mediaUrl: MediaUrl, position: Long, streamType: StreamDeviceType, otherStreamException: () -> Unit)
    }

    fun checkChannel(channel: Channel): Completable
    /**
     * Nullable parameters let callers pass partly loaded data; PlaybackCheckFactory answers a null
     * with an error Completable instead of throwing.
     */
    fun checkChannelProgram(channel: Channel?, program: Program?): Completable
    fun checkChannelFlags(
        channel: Channel,
        isLaunchedForStartOver: Boolean,
        runChecksForContentRestriction: Boolean,
        isLaunchedLive: Boolean
    ): Completable
    fun checkRecording(channel: Channel?, program: Program?, recording: Recording?, recordingsSettings: AllRecordingsSettings?): Completable
    fun checkProgramLive(channel: Channel, program: Program?, isCatchup: Boolean, switchToLive: () -> Unit): Completable
    fun checkBlackouts(
        channel: Channel?,
        program: Program?,
        isCatchup: Boolean,
        setBlackouts: (List<Pair<Long, Long>>) -> Unit,
        switchToLive: () -> Unit
    ): Completable

    fun checkVodAccess(owner: Owner?, vod: Vod?, isCinema: Boolean): Completable
    fun checkVod(movie: Vod, isCinema: Boolean): Completable
    fun checkLpvrRecording(lpvrRecording: LpvrRecording?): Completable

    fun checkStreamUrl(mediaUrl: MediaUrl, bookmark: Long, otherException: () -> Unit): Completable
    /**
     * In PlaybackCheckFactory this reruns the sequence built most recently by the methods above
     * and skips checks already marked passed.
     */
    fun runChecks(): Completable
}
