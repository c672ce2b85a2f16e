package app.norvator.tv.norvator.ds.models.stream

/**
 * Where to play a stream: the URL, the callback URL the player reports to, the DRM license data,
 * the stream type (StreamConstants.VIDEO_TYPE_*) and, when the server refuses, an error text
 * ("stream count", "not found", "no url found", "mirroring not allowed" ...).
 */
open class MediaUrl {
    var url: String? = ""
    var cbUrl: String? = ""
    var drm: Drm = Drm()
    var videoType: Int = StreamConstants.VIDEO_TYPE_NONE
    var error: String = ""

    /**
     * License server URL and the custom data sent with license requests; empty when the stream is
     * clear.
     */
    class Drm {
        var laUrl: String = ""
        var customData: String = ""
    }

    /**
     * MIME type of the stream, from its type or, when the type is not given, from the URL.
     */
    fun guessContentType(): String {
        val path = url?.substringBefore('?')?.lowercase() ?: ""
        return when {
            videoType and StreamConstants.VIDEO_TYPE_DASH != 0 || path.endsWith(".mpd") -> "application/dash+xml"
            videoType and StreamConstants.VIDEO_TYPE_HLS != 0 || path.endsWith(".m3u8") -> "application/x-mpegurl"
            videoType and StreamConstants.VIDEO_TYPE_MSSS != 0 || path.endsWith("/manifest") -> "application/vnd.ms-sstr+xml"
            else -> "video/mp4"
        }
    }
}
