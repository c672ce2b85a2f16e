/*
 * Defines the two sides of the details screen: a presenter that reads an Intent's extras and a
 * view that shows whichever item those extras describe. Each load method reads one kind of item
 * and ends in one matching show call on DetailsView, while updateControls picks PlayerControls
 * methods from mediaIdentifier.
 */
package app.norvator.tv.norvator.details2

import android.content.Intent
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.playback.MediaIdentifier

interface DetailsContract {
    interface DetailsView : PlayerControls {
        fun showRecording(channel: Channel, program: Program, recording: Recording, branding: BrandingSettings)
        fun showSeriesRecording(channel: Channel, program: Program, series: SeriesRecording, recording: Recording, branding: BrandingSettings)
        fun showProgram(program: Program, channel: Channel, branding: BrandingSettings)
        fun showLpvrRecording(recording: LpvrRecording, branding: BrandingSettings)
        fun showVod(vod: Vod, totalSeasons: Double, totalEpisodes: Double, isFavorite: Boolean, branding: BrandingSettings)
    }

    interface PlayerControls {
        fun showPlaybackControls()
        fun showMovieControls()
        fun showRecordingControls()
        fun showLpvrControls()
    }

    interface IntentPresenter {

        /**
         * DetailsPresenter sets this only in restoreMediaIdentifier, so that call has to come
         * before updateControls; while it is null, the movie and playback controls are both shown.
         */
        val mediaIdentifier: MediaIdentifier?

        fun restoreMediaIdentifier(intent: Intent)

        fun updateControls()
        fun loadVod(intent: Intent)
        fun loadChannel(intent: Intent)
        fun loadRecording(intent: Intent)
        fun loadLpvrRecording(intent: Intent)
    }
}
