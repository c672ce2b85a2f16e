/*
 * Finds which media item to play as an RxJava Single, trying three sources in a fixed order: the
 * saved instance state, then the activity's intent extra under the same key, then the media id of
 * the current Chromecast session. The first non-null result wins, and later sources are not
 * consulted. If all three give null, the Single fails instead of emitting.
 */
package app.norvator.tv.norvator.playback

import android.app.Activity
import android.os.Bundle

import app.norvator.tv.norvator.ds.config.FlavorConstants
import app.norvator.tv.norvator.playback.chromecast.CastManager
import app.norvator.tv.norvator.playback.chromecast.CastMediaIds

import com.google.android.gms.cast.framework.CastContext

import io.reactivex.Single

object MediaIdentifierResolver {

    @JvmStatic
    fun resolve(savedInstanceState: Bundle?, activity: Activity, flavorConstants: FlavorConstants): Single<MediaIdentifier> {
        // Single.create defers the lookup until subscription, so the bundle, the intent and the
        // cast session are read when subscribed, not when resolve is called.
        return Single.create<MediaIdentifier> { e ->
            var mediaIdentifier: MediaIdentifier? = null

            if (savedInstanceState != null) {
                mediaIdentifier = savedInstanceState.getSerializable("tv.norvator.app.tvstick.extra.MediaIdentifier") as MediaIdentifier?
            }

            // Restored state takes priority, so after recreation the previously shown item is used
            // even if the intent names another.
            if (mediaIdentifier == null) {
                mediaIdentifier = intentMediaIdentifier(activity)
                if (mediaIdentifier == null) mediaIdentifier = castMediaIdentifier(activity, flavorConstants)
            }

            if (mediaIdentifier != null) {
                e.onSuccess(mediaIdentifier)
            } else {
                e.onError(RuntimeException("Could not create mediaIdentifier."))
            }
        }
    }

    private fun intentMediaIdentifier(activity: Activity): MediaIdentifier? {
        return activity.intent.getSerializableExtra("tv.norvator.app.tvstick.extra.MediaIdentifier") as MediaIdentifier?
    }

    /**
     * Returns null unless cast is available for the flavor, a session exists and is connected or
     * connecting, and that session reports a media id; only then is the id parsed into a
     * MediaIdentifier.
     */
    private fun castMediaIdentifier(activity: Activity, flavorConstants: FlavorConstants): MediaIdentifier? {
        var mediaIdentifier: MediaIdentifier? = null
        if (CastManager.isCastAvailable(activity, flavorConstants)) {
            val castContext = CastContext.getSharedInstance(activity)
            val sessionManager = castContext.sessionManager
            val castSession = sessionManager.currentCastSession
            if (castSession != null && (castSession.isConnected || castSession.isConnecting)) {
                val mediaId = CastMediaIds.getCurrentMediaId(castSession)
                if (mediaId != null) {
                    mediaIdentifier = MediaIdentifier.parse(mediaId)
                }
            }
        }
        return mediaIdentifier
    }
}
