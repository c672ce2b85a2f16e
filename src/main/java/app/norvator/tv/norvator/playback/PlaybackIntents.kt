/*
 * Builds intents that open PlayerDetailsActivity for channels, programs, VOD titles, trailers,
 * recordings and replays, and opens partner apps from deep links. Most builders first log an
 * analytics event through trackEvent, then build a MediaIdentifier from a media type, ids and a
 * one-letter code, optionally turn on autoplay, and hand it to mediaIntent. mediaIntent puts the
 * type name and the serialized identifier into the extras of a single-top intent. The external-app
 * helpers pick a deep link and a market URL by owner, and resolveAppIntent falls back to the
 * market link when nothing handles the deep link.
 */
package app.norvator.tv.norvator.playback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.navigation.AppNavigator
import app.norvator.tv.norvator.replay.ReplayController
import java.io.Serializable

/** Builders of `Intent`s to play media in the player activity, plus helpers that open external apps. */
object PlaybackIntents {

    @JvmStatic
    fun channelIntent(ctx: Context, channel: Channel): Intent {
        // The derived station id is used only for analytics; the identifier below gets the raw
        // langStationId.
        val stationId = UChannel.stationIdFromLangStationId(channel.langStationId)
        trackEvent(AppNavigator.ContentType.CHANNEL, stationId.toString())
        // No program id is given here, unlike programIntent, so only the channel is identified.
        return mediaIntent(ctx, MediaIdentifier(channel.id, channel.langStationId, "s"))
    }

    @JvmStatic
    fun programIntent(ctx: Context, channel: Channel, program: Program): Intent {
        // Analytics logs a PROGRAM event, but the identifier is typed CHANNEL and carries the
        // program's locId alongside the channel ids.
        trackEvent(AppNavigator.ContentType.PROGRAM, program.locId)
        return mediaIntent(
            ctx,
            MediaIdentifier(
                MediaIdentifier.MediaType.CHANNEL,
                channel.id,
                channel.langStationId,
                program.locId,
                "s"
            )
        )
    }

    @JvmStatic
    fun programPlaybackIntent(ctx: Context, channel: Channel, program: Program): Intent {
        // The data manager supplies the stored end-overlap preference and is also passed to
        // canReplay.
        val dm = ExApplication.getDataManager()
        // Replay is chosen only when ReplayController allows it with the stored recording end
        // overlap; otherwise the program plays live. Autoplay stays off either way.
        return if (ReplayController.canReplay(channel, program, dm.appPreferences.getRecordingEndOverlap(), dm))
            replayIntent(ctx, program, channel)
        else
            programIntent(ctx, channel, program)
    }

    @JvmStatic
    fun vodIntent(ctx: Context, vod: Vod, play: Boolean = false): Intent {
        // mediaTypeOf picks the analytics type, so an episode is logged as SERIES even when its
        // VodType is VOD.
        trackEvent(mediaTypeOf(vod), vod.id)
        return when (vod.type) {
            // Series titles get the same identifier as movieIdentifier, with the vod's own id also
            // set as the series id.
            VodType.Series -> {
                val mi = MediaIdentifier(MediaIdentifier.MediaType.MOVIE, vod.id, UVod.getMovieStatsType(vod))
                mi.withSeriesId(vod.id)
                // play defaults to false, so callers that leave it out open the page without
                // autoplay.
                if (play) mi.enableAutoplay()
                mediaIntent(ctx, mi)
            }
            else -> {
                val mi = movieIdentifier(vod)
                if (play) mi.enableAutoplay()
                mediaIntent(ctx, mi)
            }
        }
    }

    @JvmStatic
    fun vodPlayIntent(ctx: Context, vod: Vod): Intent {
        // Unlike vodIntent, autoplay is always on and no series id is set, even for a Series
        // title.
        trackEvent(mediaTypeOf(vod), vod.id)
        val mi = movieIdentifier(vod)
        mi.enableAutoplay()
        return mediaIntent(ctx, mi)
    }

    private fun movieIdentifier(vod: Vod): MediaIdentifier =
        MediaIdentifier(MediaIdentifier.MediaType.MOVIE, vod.id, UVod.getMovieStatsType(vod))

    @JvmStatic
    fun seriesMovieIntent(ctx: Context, seriesId: String, movie: Vod): Intent {
        trackEvent(AppNavigator.ContentType.SERIES, movie.id)
        // The series id comes from the caller, while analytics logs the movie's id under SERIES.
        return mediaIntent(ctx, MediaIdentifier(MediaIdentifier.MediaType.MOVIE, movie.id, UVod.getMovieStatsType(movie)).withSeriesId(seriesId))
    }

    @JvmStatic
    fun trailerIntent(ctx: Context, movie: Vod): Intent {
        // Trailers reset the stbServerController first and log no analytics event.
        ExApplication.getAppComponent().stbServerController.resetState()
        return mediaIntent(ctx, MediaIdentifier(MediaIdentifier.MediaType.TRAILER, movie.id, "t"))
    }

    @JvmStatic
    fun recordingStopIntent(ctx: Context, recording: RecordingStopMarker, play: Boolean): Intent {
        // The stop-marker key is computed twice from the same marker, once for analytics and once
        // for the identifier.
        trackEvent(AppNavigator.ContentType.RECORDING, MediaIdentifier.makeStopMarkerKey(recording))
        val mi = MediaIdentifier(MediaIdentifier.MediaType.RECORDINGS, MediaIdentifier.makeStopMarkerKey(recording), "v")
        if (play) mi.enableAutoplay()
        return mediaIntent(ctx, mi)
    }

    @JvmStatic
    fun recordingIntent(ctx: Context, recording: Recording): Intent {
        trackEvent(AppNavigator.ContentType.RECORDING, MediaIdentifier.makeRecordingKey(recording))
        return mediaIntent(ctx, MediaIdentifier(MediaIdentifier.MediaType.RECORDINGS, MediaIdentifier.makeRecordingKey(recording), "v"))
    }

    @JvmStatic
    fun seriesRecordingIntent(ctx: Context, seriesRecording: SeriesRecording): Intent {
        trackEvent(AppNavigator.ContentType.RECORDING, seriesRecording.id.toString())
        // The media id is null here, so the series id set through withSeriesId is the only content
        // reference.
        return mediaIntent(ctx, MediaIdentifier(MediaIdentifier.MediaType.RECORDINGS, null, "v").withSeriesId(seriesRecording.id.toString()))
    }

    @JvmStatic
    fun recordingSeriesIntent(ctx: Context, recording: Recording): Intent {
        // Analytics logs the recording's series id, but the identifier holds the single
        // recording's key with autoplay on and no series id.
        trackEvent(AppNavigator.ContentType.RECORDING, recording.seriesId.toString())
        val mi = MediaIdentifier(MediaIdentifier.MediaType.RECORDINGS, MediaIdentifier.makeRecordingKey(recording), "v")
        mi.enableAutoplay()
        return mediaIntent(ctx, mi)
    }

    @JvmStatic
    fun lpvrRecordingIntent(ctx: Context, lpvrRecording: LpvrRecording): Intent {
        trackEvent(AppNavigator.ContentType.RECORDING, lpvrRecording.title)
        // LPVR recordings use their own MediaIdentifier constructor, and analytics uses the title
        // as the content id.
        return mediaIntent(ctx, MediaIdentifier(lpvrRecording))
    }

    @JvmStatic
    fun replayIntent(ctx: Context, program: Program, channel: Channel, play: Boolean = false): Intent {
        trackEvent(AppNavigator.ContentType.PROGRAM, program.locId)
        // A replay is keyed by the program's locId plus the channel's langStationId, with the "r"
        // code.
        val mi = MediaIdentifier(MediaIdentifier.MediaType.REPLAY, program.locId, channel.langStationId, "r")
        if (play) mi.enableAutoplay()
        return mediaIntent(ctx, mi)
    }

    @JvmStatic
    fun replayStopIntent(ctx: Context, recordingStopMarker: RecordingStopMarker, play: Boolean): Intent {
        // With no program or no locId on the marker, no event is logged, but the identifier is
        // still built with a null id and the marker's own stationId.
        recordingStopMarker.program?.locId?.let { trackEvent(AppNavigator.ContentType.PROGRAM, it) }
        val mi = MediaIdentifier(MediaIdentifier.MediaType.REPLAY, recordingStopMarker.program?.locId, recordingStopMarker.stationId, "r")
        if (play) mi.enableAutoplay()
        return mediaIntent(ctx, mi)
    }

    /**
     * Every builder logs access_details_page when the intent is built, even if it is never started.
     */
    private fun trackEvent(type: AppNavigator.ContentType, contentId: String) {
        ExApplication.getDataManager().analyticsAgent.logAccessDetailsPage(type, contentId)
    }

    @JvmStatic
    private fun playerActivityIntent(context: Context) = Intent().apply {
        // FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already on top of the stack and
        // deliver this intent to it instead of stacking a new player.
        setClass(context, PlayerDetailsActivity::class.java)
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    @JvmStatic
    fun mediaIntent(ctx: Context, mediaIdentifier: MediaIdentifier): Intent {
        return playerActivityIntent(ctx).apply {
            val bundle = Bundle()
            // The type name sits as a plain string next to the serialized identifier.
            bundle.putString("MediaIdentifier.type", mediaIdentifier.type.name)
            // The cast fails at runtime unless MediaIdentifier implements Serializable.
            bundle.putSerializable("tv.norvator.app.tvstick.extra.MediaIdentifier", mediaIdentifier as Serializable)
            putExtras(bundle)
        }
    }

    @JvmStatic
    fun openExternalApp(ctx: Activity, externalId: String, owner: String) {
        // For an owner that matches neither case, both URLs stay empty, and resolveAppIntent alone
        // decides whether anything starts.
        var externalUrl = ""
        var marketUrl = ""
        if (owner == SpecificOwners.ANTENA.ownerName) {
            externalUrl = "antenaplay://video?guid=$externalId"
            marketUrl = SpecificOwners.ANTENA.marketUrl
        } else if (owner == SpecificOwners.VOYO.ownerName) {
            externalUrl = "voyo://product_detail?product_id=$externalId"
            marketUrl = SpecificOwners.VOYO.marketUrl
        }
        // When resolveAppIntent returns null, no activity is started and no error is raised.
        resolveAppIntent(ctx, externalUrl, marketUrl)?.let { ctx.startActivity(it) }
    }

    @JvmStatic
    fun openUrl(ctx: Activity, url: String) {
        // The owner is found by substring match on the URL, and ANTENA is checked first, so a URL
        // containing both names gets the ANTENA market link.
        val marketUrl = when {
            url.contains(SpecificOwners.ANTENA.ownerName) -> SpecificOwners.ANTENA.marketUrl
            url.contains(SpecificOwners.VOYO.ownerName) -> SpecificOwners.VOYO.marketUrl
            else -> ""
        }
        resolveAppIntent(ctx, url, marketUrl)?.let { ctx.startActivity(it) }
    }

    /** Returns an intent for [url], else one for [fallbackUrl], or null when neither can be handled. */
    @JvmStatic
    private fun resolveAppIntent(context: Context, url: String, fallbackUrl: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // CATEGORY_BROWSABLE limits matches to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // An empty result means no installed app accepts the deep link, so the market fallback is
        // tried.
        val list = context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return if (list.isEmpty()) {
            Log.d("TAG", "No Activities")
            val fallback = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
            // The fallback is returned only if some activity resolves it, so startActivity in the
            // callers never receives an unhandled intent from this path.
            if (fallback.resolveActivity(context.packageManager) == null) null else fallback
        } else {
            Log.d("TAG", "There are activities$list")
            intent
        }
    }

    private fun mediaTypeOf(vod: Vod): AppNavigator.ContentType = when {
        // The episode check comes first, so it overrides the VodType mapping below.
        UVod.isEpisode(vod) -> AppNavigator.ContentType.SERIES
        else -> when (vod.type) {
            VodType.Series -> AppNavigator.ContentType.SERIES
            VodType.Catchup -> AppNavigator.ContentType.CATCHUP
            // The inner when has no else branch, so a new VodType value will not compile until it
            // is mapped here.
            VodType.VOD, VodType.SVod, VodType.TVod -> AppNavigator.ContentType.MOVIE
        }
    }
}
