/*
 * Fills the details view shown during playback with content related to what is playing, chosen by
 * its media type. openFromIntent is the entry point and routes to one private loader per type.
 * Each loader reads the item and branding settings from intent extras. The loaders that need
 * channel data zip the channel list with a second request, so the view updates only after both
 * have emitted; the VOD loader makes a single request. In the zipped loaders the outer error
 * callbacks are empty, so failures there are swallowed.
 */
package app.norvator.tv.norvator.details2.adapter

import android.content.Intent
import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.MediaIdentifier.MediaType
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Loads the content listed next to the played item, chosen by its media type.
 */
class PlaybackDetailsPresenter(val view: DetailsContract.DetailsView, dp: ServiceComponent, onEnd: Maybe<Boolean>) : LifecycleBoundTask(dp, onEnd) {

    /**
     * A null identifier makes the when subject null, so it falls to the empty else branch along
     * with any unlisted type; nothing is loaded or cleared.
     */
    fun openFromIntent(intent: Intent, mediaIdentifier: MediaIdentifier?) {
        when (mediaIdentifier?.type) {
            MediaType.RECORDINGS -> openNpvrRecording(intent)
            MediaType.CHANNEL, MediaType.RESTART -> openLiveChannel(intent)
            MediaType.REPLAY -> openReplay(intent)
            MediaType.MOVIE, MediaType.TRAILER -> openVod(intent)
            MediaType.LPVR -> openLpvrRecording(intent)
            else -> {}
        }
    }

    private fun openLpvrRecording(intent: Intent) {
        // Requires the intent to carry a non-empty "LpvrData" list; only its first element is
        // read.
        val lpvrRecording: LpvrRecording = intent.getParcelableArrayListExtra<LpvrRecording>("LpvrData")[0]
        val brandingSettings = intent.getParcelableExtra<BrandingSettings>("BrandingData")

        // The zip combiner fills these and the subscriber reads them. The combiner's last
        // statement is an assignment, so it returns Unit, and these captured variables are how
        // both results reach the view call.
        var allChannels: List<Channel> = ArrayList()
        var foundRecordings = emptyList<LpvrRecording>()

        Observable.zip(
            provider.getProgramApi().getAllChannels(),
            provider.getLpvrApi().getUpcomingRecordings(),
            BiFunction { channels: List<Channel>, recordings: LpvrRecordingsResponse ->
                allChannels = channels
                foundRecordings = recordings.recordings
            }
        )
            .subscribe(Consumer<Unit> { view.showLpvrRecordings(foundRecordings, allChannels, brandingSettings) }, Consumer<Throwable> { })
    }

    private fun openNpvrRecording(intent: Intent) {
        // A series recording gets no related list here: the view is cleared and no request is
        // made.
        if (intent.hasExtra("SeriesRecordingData")) {
            view.clear()
        } else {
            val recording: Recording = intent.getParcelableExtra("NpvrRecordingData")
            val brandingSettings = intent.getParcelableExtra<BrandingSettings>("BrandingData")

            var allChannels: List<Channel> = ArrayList()
            var foundRecordings = emptyList<Pair<Program?, Recording?>>()
            // Pairs the first emission of the channel list with the first emission of the
            // program/recording pairs. The filter keeps pairs without a recording and drops those
            // whose recording start time equals the opened recording's.
            Observable.zip(provider.getProgramApi().getAllChannels(), provider.getRecordingApi().getRecordingPairs(), BiFunction { channels: List<Channel>, recordings: List<Pair<Program?, Recording?>> ->
                foundRecordings = recordings.filter { it.second == null || (it.second?.startTime != recording.startTime && it.second?.langStationId != recording.startTime) }
                allChannels = channels
            })
                    .subscribe(Consumer<Unit> { view.showProgramRecordings(foundRecordings.sortedBy { pair -> pair.first?.let { -it.startTime } }, allChannels, brandingSettings) }, Consumer<Throwable> { })
        }
    }

    private fun openLiveChannel(intent: Intent) {
        val channel: Channel = intent.getParcelableExtra("ChannelData")
        val brandingSettings = intent.getParcelableExtra<BrandingSettings>("BrandingData")

        // A channel without programs has no current program to base recommendations on, so nothing
        // is requested.
        if (channel.programs.isNotEmpty()) {
            val curProgram = channel.programs[0]

            // The combiner starts the recommendation request itself because that request needs the
            // station groups. The programs are shown with the channel list from the same zipped
            // emission; false here differs from the replay loader's true.
            Observable.zip(provider.getProgramApi().getAllChannels(), provider.getProgramApi().getStationGroups(), BiFunction { channels: List<Channel>, stationGroups: List<StationGroup> ->
                provider.getProgramApi().getRecommendations(curProgram.locId, false, UChannel.isPinProtected(channel.flags), stationGroups)
                        .subscribe(Consumer { programs: List<Program> ->
                            view.showPrograms(programs, channels, brandingSettings)
                        })
            })
                    .subscribe({ }, { })
        }
    }

    private fun openReplay(intent: Intent) {
        val channel: Channel = intent.getParcelableExtra("ChannelData")

        if (channel.programs.isNotEmpty()) {
            val curProgram = channel.programs[0]
            val brandingSettings = intent.getParcelableExtra<BrandingSettings>("BrandingData")

            Observable.zip(provider.getProgramApi().getAllChannels(), provider.getProgramApi().getStationGroups(), BiFunction { channels: List<Channel>, stationGroups: List<StationGroup> ->
                provider.getProgramApi().getRecommendations(curProgram.locId, true, UChannel.isPinProtected(channel.flags), stationGroups)
                        .map(Function { programs: MutableList<Program> ->
                            // newest first, at most ten
                            programs.sortBy { program: Program -> program.startTime }
                            programs.reverse()
                            // Sorting ascending and then reversing puts the newest first. With 15
                            // programs, the first ten of the reversed list are kept, which are the
                            // ten latest starts; a list of ten or fewer passes through whole.
                            if (programs.size > 10) programs.subList(0, 10) else programs
                        })
                        .subscribe(Consumer { programs: List<Program> ->
                            view.showChannelPrograms(programs, channels, brandingSettings)
                        })
            })
                    .subscribe({ }, { })
        }
    }

    private fun openVod(intent: Intent) {
        val vod: Vod = intent.getParcelableExtra("VodData")
        val brandingSettings = intent.getParcelableExtra<BrandingSettings>("BrandingData")

        // Series and episodes get no "more like this" list: the view is cleared and the method
        // returns before any request.
        if (vod.type == VodType.Series || UVod.isEpisode(vod)) {
            view.clear()
            return
        }

        // Requests related titles by id and owner id; the boolean passed to the view tells it
        // whether the opened item is a catch-up title.
        provider.vodApi.getMoreLikeThis(vod.id, vod.ownerId)
                .subscribe(Consumer { vods: List<Vod> ->
                    view.showVods(vods, vod.type == VodType.Catchup, brandingSettings)
                })
    }
}
