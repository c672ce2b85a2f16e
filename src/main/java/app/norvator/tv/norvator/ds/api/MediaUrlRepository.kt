/*
 * Builds playback URL requests for movies, trailers, live channels, catch-up and restart streams.
 * Each public call starts from buildBaseParams with a per-endpoint version number. It then adds
 * either the channel or the VOD default stream parameters, then endpoint-specific keys. It sends
 * the map through the service provider and wraps the reply with RxUtils default options as a
 * Maybe. The region and device type are read once at construction and shared by every request.
 */
package app.norvator.tv.norvator.ds.api

import android.text.TextUtils
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.ds.models.stream.StreamConstants
import io.reactivex.Maybe

class MediaUrlRepository constructor(private val dp: ServiceComponent, private val mirrorType: StreamDeviceType) : MediaUrlApi {

    /**
     * Read once when the repository is created, so a region changed later is not picked up until a
     * new instance exists.
     */
    private val preferredLang: String = dp.appPreferences.getRegion()
    /**
     * The device type string depends on whether the mirror type is a mirror, and is fixed for this
     * instance's lifetime.
     */
    private val devType: String = dp.getDeviceIdentity().getDeviceType(mirrorType.isMirror)

    /**
     * The interface takes a non-null deviceName, but getMovieOrTrailerUrl also accepts null.
     */
    override fun getMediaUrlWithOptions(id: String, isTrailer: Boolean, deviceName: String): Maybe<MediaUrl> {
        return getMovieOrTrailerUrl(id, isTrailer, deviceName)
    }

    /**
     * The boolean passed to StreamConstants is true only for TV_STICK, so every other device type
     * gets the non-stick defaults.
     */
    private fun addChannelParams(param: UrlParams): UrlParams {
        return StreamConstants.addDefaultChannelStreamParams(param, mirrorType == StreamDeviceType.TV_STICK)
    }

    private fun addVodParams(param: UrlParams): UrlParams {
        return StreamConstants.addDefaultVODStreamParams(param, mirrorType == StreamDeviceType.TV_STICK)
    }

    /**
     * Example: buildBaseParams(5) yields the defaults plus d=<devType>, v=5 and lng=<region>, in
     * that insertion order.
     */
    private fun buildBaseParams(version: Int): UrlParams {
        return UrlParams()
            .withDefaults(dp)
            .put("d", devType)
            .putInt("v", version)
            .put("lng", preferredLang)
    }

    /**
     * Uses version 5 and the channel defaults, sending the location as lid and the channel as cid
     * to the playback service's restart endpoint.
     */
    override fun getRestartStreamUrl(location: String, channelId: String): Maybe<RestartStreamUrl> {
        val params = this.buildBaseParams(5)
            .let { addChannelParams(it) }
            .put("lid", location)
            .put("cid", channelId)
        return dp.getServiceProvider().createPlaybackService(false)
            .getRestartUrl(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }

    override fun getMediaUrl(id: String): Maybe<MediaUrl> {
        val params = this.buildBaseParams(1)
            .let { addChannelParams(it) }
            .put("id", id)
        return dp.getServiceProvider().createService(false)
            .getMediaUrl(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }

    /**
     * The current service id goes out as sid and the standby id as st, with o=play, version 4 and
     * the VOD defaults.
     */
    override fun getCatchupUrl(standbyServiceId: Long, currentServiceId: Long): Maybe<MediaUrl> {
        val params = this.buildBaseParams(4)
            .let { addVodParams(it) }
            .put("o", "play")
            .putLong("sid", currentServiceId)
            .putLong("st", standbyServiceId)

        return dp.getServiceProvider().createPlaybackService(false)
            .getReplayUrl(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }

    /**
     * Sends the id as lid with version 1, but on the VOD parameter set rather than the channel set
     * used by getMediaUrl.
     */
    override fun getLiveUrl(serviceId: String): Maybe<MediaUrl> {
        val params = this.buildBaseParams(1)
            .let { addVodParams(it) }
            .put("lid", serviceId)
        return dp.getServiceProvider().createService(false)
            .getStreamUrl(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }

    fun getMovieOrTrailerUrl(id: String, isTrailer: Boolean, deviceName: String?): Maybe<MediaUrl> {
        val params = this.buildBaseParams(5)
            .let { addVodParams(it) }
            .put("z", if (isTrailer) "trailerurl" else "movieurl")
            .put("id", id)
        // TextUtils.isEmpty treats null as empty, so dn is sent only for a movie request with a
        // non-empty device name and never for a trailer.
        if (!TextUtils.isEmpty(deviceName) && !isTrailer) {
            params.put("dn", deviceName)
        }
        return dp.getServiceProvider().createService(false)
            .getMediaUrl(params.params)
            .toMaybe()
            .compose { o -> RxUtils.addDefaultOptions(o) }
    }
}
