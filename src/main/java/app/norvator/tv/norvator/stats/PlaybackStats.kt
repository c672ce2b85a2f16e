/*
 * Supplies playback statistics with data about the current session, read from a PlayerView, an
 * optional presenter set through setPlaybackListener, and the application Context. The getters
 * backed by the presenter return null until setPlaybackListener has been called.
 */
package app.norvator.tv.norvator.stats

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import app.norvator.tv.norvator.playback.MediaIdentifier
import app.norvator.tv.norvator.playback.PlayerView
import app.norvator.tv.norvator.playback.controls.QosOverlayView
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2
import java.util.concurrent.TimeUnit

class PlaybackStats(private val applicationContext: Context, private val playerView: PlayerView) : PlayerStatsModel {

    private var presenter: BasePlayerPresenter2? = null

    /**
     * Construction fails with a RuntimeException when an Activity is passed, so only a
     * non-Activity Context is kept here.
     */
    init {
        if (applicationContext is Activity) {
            throw RuntimeException("This need to be applicationContext")
        }
    }

    override fun setPlaybackListener(value: BasePlayerPresenter2) {
        presenter = value
    }

    override fun getPlaybackItem(): MediaIdentifier {
        return playerView.mediaIdentifier
    }

    override fun getQosOverlayView(): QosOverlayView? {
        return playerView.qoSPlayerControls
    }

    override fun isActive(): Boolean {
        // Reports inactive while the player view is mirroring.
        return !playerView.isMirroring
    }

    override fun getChannelId(): String? {
        return presenter?.mediaTitle
    }

    override fun getPlaybackSessionId(): String? {
        return presenter?.mediaSubtitle
    }

    override fun getUserId(): String? {
        return presenter?.contentId
    }

    override fun getConnectivityManager(): ConnectivityManager {
        return applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun getStartPosition(): Long {
        // Position in whole seconds, truncated: 90,500 ms gives 90; with no player it returns -1.
        return playerView.getPlayer()?.let { TimeUnit.MILLISECONDS.toSeconds(it.getPosition()) } ?: -1
    }
}
