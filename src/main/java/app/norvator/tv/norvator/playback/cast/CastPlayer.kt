/*
 * Drives playback on a Google Cast receiver through the RemoteMediaClient of the CastSession that
 * is current when the player is built, and reports receiver state back to the PlayerView.
 * Construction creates and registers a session listener and a remote status callback.
 * playImmediatelyFrom stores the stream and start marker, then builds MediaInfo through the
 * presenter and loads it with autoplay. Each status update is pushed through applyBufferingState
 * and applyPlayerState. remoteMediaClient is cleared by stopPlayback and onStop and fetched again
 * by registerRemoteCallback on the next immediate play. A receiver item counts as already loaded
 * when its title plus subtitle equals the presenter's stream id; such an item is only synced, not
 * reloaded.
 */
package app.norvator.tv.norvator.playback.cast

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.Subtitles
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.PlayerErrors
import app.norvator.tv.norvator.playback.PlayerView

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.RemoteMediaClient.MediaChannelResult
import com.google.android.gms.common.api.PendingResult
import com.google.gson.Gson

import org.json.JSONObject

@Suppress("PropertyName", "unused", "LocalVariableName")
class CastPlayer(
    activity: LifecycleObservableActivity,
    playerView: PlayerView,
    playerErrors: PlayerErrors,
) : PlayerControllerBase(activity, playerView, playerErrors) {

    /**
     * Shared CastContext obtained in init; its sessionManager is used to add and remove the
     * listener and to end a session after a failed load.
     */
    private val mCastContext: CastContext
    /**
     * Null until registerRemoteCallback runs, and set back to null by stopPlayback (while
     * connected) and by onStop.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    /**
     * Captured once at construction and never refreshed; if no session existed then, loadMedia
     * returns false on every call.
     */
    private val mCastSession: CastSession?
    private var sessionManagerListener: SessionManagerListener<CastSession>? = null
    private var remoteMediaClientListener: RemoteMediaClient.Callback? = null
    private var subtitles: Subtitles? = null
    private var currentStream: MediaUrl? = null
    /**
     * Start position handed to loadMedia; -1 means no play position is set on the load options.
     */
    private var mStopMarker: Long = -1
    /**
     * Last non-live duration, returned by getDuration while there is no client.
     */
    private var mLastDuration = 0L

    override fun getStreamUrl(): String {
        return ""
    }

    /**
     * True once a play call has stored a stream; stopPlayback clears it only while the session is
     * connected.
     */
    override fun isStreamInitialized(): Boolean {
        return currentStream != null
    }

    private fun initRemoteCallback() {
        // Only onStatusUpdated acts, refreshing the loading indicator and play state on each
        // receiver status report.
        remoteMediaClientListener = object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                applyBufferingState(remoteMediaClient?.mediaStatus)
                applyPlayerState(remoteMediaClient?.mediaStatus)
            }

            override fun onMetadataUpdated() {
            }

            override fun onQueueStatusUpdated() {
            }

            override fun onPreloadStatusUpdated() {
            }

            override fun onSendingRemoteMediaRequest() {
            }

            override fun onAdBreakStatusUpdated() {
            }
        }
    }

    private fun initSessionListener() {
        // Session end, failed resume and failed start all tear down through stopCastIfActive; the
        // other transitions are ignored.
        sessionManagerListener = object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession, error: Int) {
                stopCastIfActive()
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                stopCastIfActive()
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                stopCastIfActive()
            }

            override fun onSessionEnding(session: CastSession) {
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
            }

            override fun onSessionStarting(session: CastSession) {
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
            }
        }
    }

    private fun stopCastIfActive() {
        // The check is on type, so it passes when the view's current player is any CastPlayer;
        // onStop then detaches both listeners before the controls are shown.
        if (playerView.player is CastPlayer) {
            onStop()
            playerView.showControls()
        }
    }

    private fun loadMedia(mediaInfo: MediaInfo, position: Long, autoPlay: Boolean): Boolean {
        var pendingResult: PendingResult<MediaChannelResult>? = null
        var success = false
        // A false result makes sendMediaToCast end the session or show an error.
        if (mCastSession == null || remoteMediaClient == null) {
            return false
        }

        // if current running item has same id do not load it. Just sync play status.
        if (isCurrentMediaLoaded()) {
            applyPlayerState(remoteMediaClient?.mediaStatus)
            syncActiveTracks(remoteMediaClient?.mediaStatus)
            return true
        }

        val mediaLoadOptionsBuilder = MediaLoadOptions.Builder().apply {
            setAutoplay(autoPlay)
        }

        // The subtitle track is added to the track list of the MediaInfo that the presenter
        // returned, with fixed id 1 and text/vtt content, matching the extension that setSubtitles
        // enforces.
        subtitles?.let {
            val currentBuilder = MediaTrack.Builder(
                /* uniqueId= */ 1,
                /* type= */ MediaTrack.TYPE_TEXT
            )
                .setName("Subtitles")
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setContentId(subtitles?.url)
                .setLanguage(subtitles?.lang)
                .setContentType("text/vtt")
                .build()
            mediaInfo.mediaTracks.add(currentBuilder)
        }

        // play and playImmediately pass -1, so the receiver starts at its default position;
        // playImmediatelyFrom(url, 42000) would request 42000.
        if (position != -1L) {
            mediaLoadOptionsBuilder.setPlayPosition(position)
        }

        remoteMediaClient?.let {
            // success only means a load request was sent; whether the load worked is reported
            // later through onLoadFinished.
            success = true
            pendingResult = it.load(
                mediaInfo,
                mediaLoadOptionsBuilder.build()
            )
        }

        // Only autoplay loads get a completion callback, and that callback starts playback only
        // when the result status is a success.
        if (autoPlay && pendingResult != null) {
            pendingResult?.setResultCallback { mediaChannelResult: MediaChannelResult ->
                onLoadFinished(mediaChannelResult)
            }
        }
        return success
    }

    private fun syncActiveTracks(status: MediaStatus?) {
        // Controls are enabled when the status lists at least one active track id; otherwise they
        // are left as they are.
        val activeIds = status?.activeTrackIds?.getOrNull(0)
        if (activeIds != null) {
            playerView.setControlsEnabled(true)
        }
    }

    private fun isCurrentMediaLoaded(): Boolean {
        val runningPlaybackKey = playerView.presenter.getStreamId()
        // Read through the session rather than the remoteMediaClient field, so this still works
        // after stopPlayback has nulled the field.
        val metadata = mCastSession?.remoteMediaClient?.currentItem?.media?.metadata
        val title = metadata?.getString(MediaMetadata.KEY_TITLE)
        val subtitle = metadata?.getString(MediaMetadata.KEY_SUBTITLE)
        // Title "A" and subtitle "B" give the key "AB", which must equal the presenter's stream
        // id; a missing part, an empty key or an empty stream id yields false.
        val loadedPlaybackKey = if (title == null || subtitle == null) null else title + subtitle
        return loadedPlaybackKey?.isNotEmpty() == true && !runningPlaybackKey.isNullOrEmpty() && loadedPlaybackKey == runningPlaybackKey
    }

    private fun onLoadFinished(mediaChannelResult: MediaChannelResult) {
        if (mediaChannelResult.status.isSuccess) {
            playerView.onPlaybackStarted()
        } else {
            playbackListener.showDefaultError()
        }
    }

    private fun registerRemoteCallback() {
        // With no captured session the client stays null and no callback is registered.
        remoteMediaClient = mCastSession?.remoteMediaClient
        remoteMediaClient?.registerCallback(remoteMediaClientListener)
    }

    init {
        // The listener objects are created first so that they already exist when they are
        // registered below.
        initSessionListener()
        initRemoteCallback()

        mCastContext = CastContext.getSharedInstance(activity)

        mCastSession = mCastContext.sessionManager.currentCastSession
        mCastContext.sessionManager.addSessionManagerListener(
            sessionManagerListener,
            CastSession::class.java
        )
        // The field still holds its initial null here, so the client is fetched and the callback
        // registered during construction.
        if (remoteMediaClient == null) {
            registerRemoteCallback()
        }
    }

    override fun playImmediately(streamUrl: MediaUrl) {
        playImmediatelyFrom(streamUrl, -1)
    }

    override fun playImmediatelyFrom(streamUrl: MediaUrl, startFrom: Long) {
        playerView.statsController.setMediaUrl(streamUrl)
        mStopMarker = startFrom
        currentStream = streamUrl
        // Re-attaches the client if stopPlayback or onStop cleared it before this new load.
        if (remoteMediaClient == null) {
            registerRemoteCallback()
        }
        sendMediaToCast(true)
    }

    override fun play(url: MediaUrl) {
        playFrom(url, -1)
    }

    /**
     * Unlike playImmediatelyFrom, this never sends media to the receiver; it records the stream
     * and marker and refreshes the UI only if the same item is already playing.
     */
    override fun playFrom(streamUrl: MediaUrl, startFrom: Long) {
        playerView.statsController.setMediaUrl(streamUrl)
        mStopMarker = startFrom
        currentStream = streamUrl
        if (isPlaying && isCurrentMediaLoaded()) {
            applyPlayerState(remoteMediaClient?.mediaStatus)
        }
    }

    override fun togglePlayback(playWhenReady: Boolean) {
        // the media is already loaded on the receiver but currentStream was cleared by stopPlayback,
        // so only the status is requested instead of toggling playback
        if (isCurrentMediaLoaded() && currentStream == null) {
            remoteMediaClient?.requestStatus()
            return
        }
        // playWhenReady is not consulted; the receiver's current playing state decides whether to
        // pause or play.
        remoteMediaClient?.let {
            if (it.isPlaying) {
                it.pause()
            } else {
                it.play()
            }
        }
    }

    override fun stopPlayback() {
        super.stopPlayback()
        // When the session is not connected, only the base stop runs and the client and stream are
        // kept.
        if (mCastSession?.isConnected == true) {
            remoteMediaClient?.stop()
            remoteMediaClient?.unregisterCallback(remoteMediaClientListener)
            val currentItem = remoteMediaClient?.currentItem
            // Removes the stopped item from the receiver queue so that the item is not seen as
            // loaded on the next load.
            currentItem?.let { mediaQueueItem: MediaQueueItem ->
                remoteMediaClient?.queueRemoveItem(mediaQueueItem.itemId, null)
            }
            remoteMediaClient = null
            currentStream = null
        }
    }

    override fun releaseResources() {
        // nothing to release
    }

    override fun seekTo(seekPosition: Long) {
        remoteMediaClient?.seek(seekPosition)
    }

    override fun getPosition(): Long {
        // Stays 0 when there is no client; with one, a receiver report of 0 after 42000 still
        // returns 42000.
        var currentPos: Long = 0
        remoteMediaClient?.let {
            // keep the last known position while the receiver reports 0
            this.position = if (it.approximateStreamPosition != 0L) it.approximateStreamPosition else this.position
            currentPos = this.position
        }
        return currentPos
    }

    override fun getDuration(): Long {
        return remoteMediaClient?.let {
            // Live streams report 0 and leave the cached duration unchanged.
            if (it.isLiveStream) {
                0L
            } else {
                mLastDuration = it.streamDuration
                mLastDuration
            }
        } ?: mLastDuration
    }

    override fun resume() {
        // not implemented
    }

    override fun onPause() {
        // progress and duration come through the base accessors, so the saved duration may be the
        // cached one when the client is gone.
        if (progress > 0) {
            if (playerView.presenter.canResume()) {
                playerView.presenter.updateResumePosition(
                    progress,
                    duration,
                    false
                )
            }
        }
    }

    override fun onStop() {
        // The session listener is not added again later, so after this, session end or failure no
        // longer reaches this instance; only playImmediatelyFrom restores the remote callback.
        remoteMediaClient?.unregisterCallback(remoteMediaClientListener)
        remoteMediaClient = null
        mCastContext.sessionManager.removeSessionManagerListener(
            sessionManagerListener,
            CastSession::class.java
        )
        sessionManagerListener = null
    }

    private fun sendMediaToCast(autoPlay: Boolean) {
        // The QoS report goes through Gson to a JSON string and then a JSONObject so that it can
        // be passed to buildMediaInfo.
        val qosObject = playerView.statsController.getQoSManager().buildReport()
        val jsonData = JSONObject(Gson().toJson(qosObject))
        val mediaInfo: MediaInfo = playerView.presenter.buildMediaInfo(currentStream, jsonData)

        if (!loadMedia(mediaInfo, mStopMarker, autoPlay)) {
            mCastContext.sessionManager.let {
                if (it != null && it.currentCastSession != null) {
                    // Passing true also stops casting on the receiver; the resulting
                    // onSessionEnded then runs stopCastIfActive.
                    it.endCurrentSession(true)
                } else {
                    playbackListener.showDefaultError()
                }
            }
        }
    }

    override fun isPlaying(): Boolean {
        return remoteMediaClient?.isPlaying == true
    }

    /**
     * Subtitle urls are switched from .srt to .vtt before they are sent to the receiver.
     */
    override fun setSubtitles(subtitles: Subtitles) {
        // Every ".srt" in the url is replaced, so "a.srt" becomes "a.vtt"; the passed object is
        // changed and later used as the track source on the next load.
        subtitles.url = subtitles.url.replace(".srt", ".vtt")
        this.subtitles = subtitles
    }

    private fun applyBufferingState(state: MediaStatus?) {
        state?.let {
            // A null status leaves the loading indicator unchanged.
            playerView.setLoading(it.playerState == MediaStatus.PLAYER_STATE_BUFFERING)
        }
    }

    private fun applyPlayerState(state: MediaStatus?) {
        state?.let {
            playerView.setPlayingStatusOfPlayer(it.playerState == MediaStatus.PLAYER_STATE_PLAYING)
            val mType: MediaIdentifier.MediaType? = playerView.mediaIdentifier.type
            // Channel playback also notifies the controls on every status update, not only on
            // playing.
            if (mType === MediaIdentifier.MediaType.CHANNEL) {
                playerView.controls.onPlaybackStateChanged()
            }
            // This runs on every status update that reports playing, so onPlaybackStarted and the
            // casting text may be triggered repeatedly, and also after onLoadFinished has already
            // called onPlaybackStarted.
            if (state.playerState == MediaStatus.PLAYER_STATE_PLAYING) {

                playerView.onPlaybackStarted()

                val deviceName: String? = mCastSession?.castDevice?.friendlyName
                showCastingText(deviceName)
            }
        }
    }
}
