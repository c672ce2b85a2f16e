/*
 * Turns the extras of a details Intent into calls on DetailsView. Each load method reads a
 * parcelable item and BrandingSettings under fixed extra keys and passes them to the matching show
 * call. loadVod is the only one that first combines three asynchronous lookups from provider into
 * one result. restoreMediaIdentifier reads the serializable MediaIdentifier, which updateControls
 * then maps to the player controls to show, so restoreMediaIdentifier has to run first.
 */
package app.norvator.tv.norvator.details2

import android.content.Intent
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.playback.MediaIdentifier

import io.reactivex.Maybe
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.Observable
import io.reactivex.Single

class DetailsPresenter(val view: DetailsContract.DetailsView, dp: ServiceComponent, onEnd: Maybe<Boolean>)
    : LifecycleBoundTask(dp, onEnd), DetailsContract.IntentPresenter {

    override var mediaIdentifier: MediaIdentifier? = null

    override fun restoreMediaIdentifier(intent: Intent) {
        // The nullable cast gives null when the extra is absent, which leaves updateControls with
        // no identifier.
        mediaIdentifier = intent.getSerializableExtra("tv.norvator.app.tvstick.extra.MediaIdentifier") as MediaIdentifier?
    }

    /**
     * With no identifier, the movie and playback controls are both shown. Otherwise each type
     * selects one group: CHANNEL, REPLAY and RESTART share the playback controls, and any other
     * type not checked here shows none.
     */
    override fun updateControls() {
        when {
            mediaIdentifier == null -> {
                view.showMovieControls()
                view.showPlaybackControls()
            }
            mediaIdentifier != null -> {
                if (mediaIdentifier?.type == MediaIdentifier.MediaType.MOVIE) {
                    view.showMovieControls()
                }
                if (mediaIdentifier?.type == MediaIdentifier.MediaType.CHANNEL ||
                    mediaIdentifier?.type == MediaIdentifier.MediaType.REPLAY ||
                    mediaIdentifier?.type == MediaIdentifier.MediaType.RESTART
                ) {
                    view.showPlaybackControls()
                }
                if (mediaIdentifier?.type == MediaIdentifier.MediaType.RECORDINGS) {
                    view.showRecordingControls()
                }
                if (mediaIdentifier?.type == MediaIdentifier.MediaType.LPVR) {
                    view.showLpvrControls()
                }
            }
        }
    }

    /**
     * Nothing is shown unless both VodData and BrandingData are present. zip pairs the nth
     * emission of each of its three sources, so showVod runs once per complete triple; a new
     * favorites list on its own does not call it again.
     */
    override fun loadVod(intent: Intent) {
        val vod = intent.getParcelableExtra<Vod>("VodData")
        if (vod != null) {
            val branding = intent.getParcelableExtra("BrandingData") as BrandingSettings?
            if (branding != null) {
                // An episode counts as a series, so its ratings are those of its whole series.
                val isSeries = vod.type == VodType.Series || UVod.isEpisode(vod)
                // Episodes are looked up by the id of their series
                val finalId = if (UVod.isEpisode(vod)) vod.seriesId else vod.id
                // finalId feeds all three lookups, so an episode's favorite state is that of its
                // series. showVod receives the average rating, the user's own rating and the
                // favorite flag together.
                Observable.zip(
                    provider.amountSource.fetchValue(finalId, isSeries),
                    provider.amountSource.fetchSecondValue(finalId, isSeries),
                    loadFavoriteStatus(finalId),
                    Function3 { totalSeasons: Double, totalEpisodes: Double, isFavorite: Boolean -> view.showVod(vod, totalSeasons, totalEpisodes, isFavorite, branding) }
                ).subscribe({ }, { })

            }
        }
    }

    private class FavoriteChecker(private val seriesId: String) {

        /**
         * Scans the list until the first Vod whose id equals the id given to the constructor; an
         * empty list or no match gives false.
         */
        fun checkFavorite(faves: List<Vod>): Single<Boolean> {
            var isFavorite = false
            if (faves.isNotEmpty()) {
                for (fave in faves) {
                    if (fave.id == seriesId) {
                        isFavorite = true
                        break
                    }
                }
            }
            return Single.just(isFavorite)
        }
    }

    // Emits whether the given id is in the favorites list
    private fun loadFavoriteStatus(seriesId: String): Observable<Boolean> {
        // Each list that vodsOfAllOwners emits is mapped to one Boolean through a new
        // FavoriteChecker, so every list gives a new flag, and the stream is passed through
        // bindUntilEnd.
        return provider.getVodApi().vodsOfAllOwners
            .compose(ObservableTransformer<List<Vod>, List<Vod>> { s -> bindUntilEnd(s) })
            .flatMapSingle(Function<List<Vod>, Single<Boolean>> { FavoriteChecker(seriesId).checkFavorite(it) })
    }

    override fun loadChannel(intent: Intent) {
        val channel = intent.getParcelableExtra<Channel>("ChannelData")
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        val now = System.currentTimeMillis()
        // Picks the program airing now, with start inclusive and end exclusive. For example, with
        // programs 10:00–11:00 and 11:00–12:00, at exactly 11:00 the second one is chosen. If none
        // is airing, the first program is used, and an empty list gives a blank Program.
        val selectedProgram = if (channel.programs.isNotEmpty()) {
            channel.programs.firstOrNull { program -> program.startTime <= now && program.endTime > now } ?: channel.programs[0]
        } else {
            Program()
        }
        view.showProgram(selectedProgram, channel, branding)
    }

    override fun loadRecording(intent: Intent) {
        val channel = intent.getParcelableExtra<Channel>("ChannelData")
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        val npvrRecording = intent.getParcelableExtra<Recording>("NpvrRecordingData")
        // Both branches can run: when the series and single recording extras are both present,
        // showSeriesRecording is called and then showRecording, each with the channel's first
        // program. If the channel has no programs, neither view call is made.
        if (intent.hasExtra("SeriesRecordingData")) {
            val seriesRecording = intent.getParcelableExtra<SeriesRecording>("SeriesRecordingData")
            if (channel.programs.isNotEmpty()) {
                val selectedProgram = channel.programs[0]
                view.showSeriesRecording(channel, selectedProgram, seriesRecording, npvrRecording, branding)
            }
        }
        if (intent.hasExtra("NpvrRecordingData")) {
            if (channel.programs.isNotEmpty()) {
                val selectedProgram = channel.programs[0]
                view.showRecording(channel, selectedProgram, npvrRecording, branding)
            }
        }
    }

    override fun loadLpvrRecording(intent: Intent) {
        // Only the first recording in the LpvrData list is shown.
        val lpvrRecordings = intent.getParcelableArrayListExtra<LpvrRecording>("LpvrData")
        val lpvrRecording = lpvrRecordings[0]
        val branding = intent.getParcelableExtra<BrandingSettings>("BrandingData")
        view.showLpvrRecording(lpvrRecording, branding)
    }
}
