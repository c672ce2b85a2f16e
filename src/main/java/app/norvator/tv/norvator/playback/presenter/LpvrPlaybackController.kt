/*
 * Drives the player screen for a local recording, where most player operations do nothing.
 * setupView reads the recording from the media identifier, broadcasts it locally with default
 * branding, refreshes the controls and toggles the mirror handler; onStopPlayback runs setupView
 * again. The recording field is set only by setupView and read by isReady, saveState,
 * getTaskQueue, unblockPlayback and updateControls, so those see null until setupView has run.
 * unblockPlayback starts the player only once the recording's end time has passed.
 */
package app.norvator.tv.norvator.playback.presenter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import app.norvator.tv.norvator.datasource.SafetyNetChecker
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.vod.VodAsset
import app.norvator.tv.norvator.details2.viewmodels.BrandingDefaultsApplier
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.PlayerView
import app.norvator.tv.norvator.playback.checks.CheckFactory
import app.norvator.tv.norvator.playback.controls.PlaybackControls2
import app.norvator.tv.norvator.stb.StbEventBundles
import io.reactivex.Completable
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject

class LpvrPlaybackController(
        dp: ServiceComponent,
        activity: LifecycleObservableActivity,
        playerView: PlayerView,
        private val controls: PlaybackControls2,
        checks: CheckFactory
) :
        BasePlayerPresenter2(dp, activity, playerView, checks) {

    /**
     * Null before setupView runs, or when the media identifier has no recording; readers then
     * return null or skip their work.
     */
    private var recording: LpvrRecording? = null

    override fun onStopPlayback() {
        setupView()
    }

    override fun startPlayback() {
        //No-op
    }

    override fun setupView() {

        // Read again on every call, so a value from an earlier identifier is replaced, including
        // by null.
        recording = playback.mediaIdentifier.lpvrRecording
        if (recording != null) {
            broadcastRecording(recording!!)
            updateControls(isReady())
            playback.mirrorHandler.toggleStb()
        }
        if (recording == null) {
            // With no recording, the controls get no thumbnail and a fixed LPVR type rather than
            // the identifier's type.
            controls.setMediaInfo(provider, null, null, MediaIdentifier.MediaType.LPVR, isReady())
        }

    }

    override fun updateUi() {
        //No-op
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        //No-op
    }

    override fun getStreamId(): String? = null

    override fun getMediaSource(): SafetyNetChecker = scheduler.dataChecks.createGate({ })

    override fun stopPlayback() {
        playback.showControls()
        updateControls(isReady())
    }

    override fun resetState() {}

    override fun onSessionEnd() {
    }

    override fun getChannelId(): String? = null

    /**
     * Passes the recording as it stands, which may be null if setupView has not run.
     */
    override fun getTaskQueue(): Completable = scheduler.checkLpvrRecording(recording)

    override fun getVodItem(): VodAsset? = null

    override fun getPlaybackState(): Int = 0

    // Adult recordings count as ready while parental access is not granted
    override fun isReady(): Boolean =
            recording?.isAdult == true && !provider.sessionApi.isSessionValid || playback.isMirroring

    override fun buildMediaInfo(url: MediaUrl, json: JSONObject): MediaInfo? {
        return null
    }

    override fun release() {
        //No-op
    }

    private fun broadcastRecording(recording: LpvrRecording) {
        // The action and the list extra share the same key; LocalBroadcastManager delivers only to
        // receivers in this process registered for that action.
        val intent = Intent("LpvrData")
        val list = ArrayList<LpvrRecording>()
        list.add(recording)
        intent.putParcelableArrayListExtra("LpvrData", list)

        // A new BrandingSettings filled only by the defaults applier; the Parcelable cast selects
        // the Parcelable putExtra overload.
        val brandingSettings = BrandingSettings()
        val defaultsApplier = BrandingDefaultsApplier()
        defaultsApplier.setDefaultsIfEmpty(brandingSettings, activity)
        intent.putExtra("BrandingData", brandingSettings as Parcelable)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    /**
     * Null when there is no recording; otherwise a bundle built from the channel title and start
     * time.
     */
    override fun saveState(): Bundle? =
         recording?.run {
                 StbEventBundles.channelRecordingBundle(this.channelTitle, this.startTime)
         }

    override fun unblockPlayback(forceRequestError: Boolean) {
        // Runs only for a finished recording. Example: end time 1000 and now 1500 plays; a null or
        // future end time does nothing, and super is not called either.
        if (recording?.endTime != null && recording?.endTime!! <= System.currentTimeMillis()) {
            super.unblockPlayback(forceRequestError)
            // Starts at the stop marker, or at 0 when there is none, with an empty MediaUrl.
            player.playImmediatelyFrom(MediaUrl(), recording?.stopmarker ?: 0)
            updateControls(isReady())
        }
    }

    override fun seekTo(millis: Long) {
        //No-op
    }

    override fun togglePlayPause(playWhenReady: Boolean) {
        // The playWhenReady argument is ignored; only the mirror handler is toggled.
        playback.mirrorHandler.toggleStb()
    }

    private fun updateControls(visible: Boolean) {
        recording?.run {
            // The media type comes from the identifier, unlike the no-recording path in setupView.
            controls.setMediaInfo(provider, this.thumb, null, playback.mediaIdentifier.type, visible)
        }
    }
}
