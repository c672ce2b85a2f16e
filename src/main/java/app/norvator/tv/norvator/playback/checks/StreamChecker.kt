/*
 * Turns stream lookup results into on-screen player messages through PlaybackRestrictionHandler.
 * playStream inspects a MediaUrl's error text and either shows a specific overlay or hands control
 * back through the otherException callback. reportError instead probes a stream URL with an
 * asynchronous OkHttp request and picks the overlay from the HTTP status.
 */
package app.norvator.tv.norvator.playback.checks

import android.util.Log
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.playback.checks.CheckFactory.StreamChecks
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class StreamChecker(private val dp: ServiceComponent,
                    private val playerOSDEvents: PlaybackRestrictionHandler) : StreamChecks {

    private val TAG = "StreamChecks"

    override fun reportError(streamUrl: String) {
        val request = Request.Builder()
                .url(streamUrl)
                .build()
        // enqueue returns at once, and OkHttp runs the callback on its own worker thread, so the
        // handler methods are invoked off the caller's thread.
        OkHttpClient().newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                playerOSDEvents.clearPlayerErrors()
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body after the status check. Statuses other than 200 and
                // 403 leave the player state unchanged.
                response.use {
                    when (it.code()) {
                        200 -> playerOSDEvents.showPlayerOverlay()
                        403 -> playerOSDEvents.clearPlayerErrors()
                    }
                }
            }
        })
    }

    /**
     * Handles the error reported in [mediaUrl]; errors without a special handling go to [otherException].
     */
    override fun playStream(mediaUrl: MediaUrl, blockStreaming: Long, mirrorType: StreamDeviceType, otherException: () -> Unit) {
        // A MediaUrl with neither an error nor a URL is treated as a server fault, and none of the
        // branches below runs.
        if (mediaUrl.error.isNullOrEmpty() && mediaUrl.url.isNullOrEmpty()) {
            playerOSDEvents.showStreamServerError()
            return
        }
        // This is a substring match, so longer error texts containing this phrase also land here.
        // The remaining checks need exact equality.
        if (mediaUrl.error?.contains("mirroring not allowed") == true) {
            playerOSDEvents.showCastingNotAllowed(mirrorType, blockStreaming)

        } else if (mediaUrl.error == "stream count") {
            playerOSDEvents.showMaxStreamsError(dp)

        } else if (mediaUrl.error == "not found") {
            Log.v(TAG, mediaUrl.error)
            otherException.invoke()

        } else if (mediaUrl.error == "no url found") {
            playerOSDEvents.showNoServerUrlError()
            Log.v(TAG, mediaUrl.error)
        }
        else if (mediaUrl.error == "no content") {
            Log.v(TAG, mediaUrl.error)
            otherException.invoke()

        }
        else if (mediaUrl.error == "not allowed on TVE") {
            Log.v(TAG, mediaUrl.error)
            otherException.invoke()

        }
        else if (mediaUrl.error == "not rented: no auth r") {
            Log.v(TAG, mediaUrl.error)
            otherException.invoke()
        } else {
            // This branch also covers a null error with a non-empty url. For example, error = null
            // and url = "x" reaches this point and calls otherException.
            otherException.invoke()
        }
    }

    companion object
}
