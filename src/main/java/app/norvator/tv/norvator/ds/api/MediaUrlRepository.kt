package app.norvator.tv.norvator.ds.api

import android.text.TextUtils
import app.norvator.tv.norvator.datasource.Params
import app.norvator.tv.norvator.ds.common.ApiRequest
import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl
import app.norvator.tv.norvator.ds.models.stream.MediaUrl
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.ds.models.stream.UMediaUrl
import b.b.j_2

class MediaUrlRepository constructor(private val dp: ServiceComponent, private val mirrorType: PlayerTypes) : MediaUrlApi {

    /**
     * Language and device type are read once at construction, so a later change in the store does
     * not reach an existing instance.
     */
    private val preferredLang: String = dp.userStore.getPreferredLanguage()
    private val devType: String = dp.requestsHelper().getDeviceType(mirrorType.isMirror)

    override fun getMediaUrlWithOptions(id: String, isTrailer: Boolean, deviceName: String): j_2<MediaUrl> {
        return getMovieOrTrailerUrl(id, isTrailer, deviceName)
    }

    /**
     * Stream params differ only by whether the player is TV_STICK. Other mirror types all get the
     * non-stick variant.
     */
    private fun addChannelParams(param: Params): Params {
        return UMediaUrl.addDefaultChannelStreamParams(param, mirrorType == PlayerTypes.TV_STICK)
    }

    private fun addVodParams(param: Params): Params {
        return UMediaUrl.addDefaultVODStreamParams(param, mirrorType == PlayerTypes.TV_STICK)
    }

    /**
     * Each endpoint passes its own "v": restart and movie use 5, catchup uses 4, media and live
     * use 1.
     */
    private fun buildBaseParams(version: Int): Params {
        return Params()
            .addDefault(dp)
            .addParam("d", devType)
            .addParam("v", version)
            .addParam("lng", preferredLang)
    }

    override fun getRestartStreamUrl(location: String, channelId: String): j_2<RestartStreamUrl> {
        val params = this.buildBaseParams(5)
            .let { addChannelParams(it) }
            .addParam("lid", location)
            .addParam("cid", channelId)
        return dp.webRequest().getEpgApi(false)
            .getRestartUrl(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }

    override fun getMediaUrl(id: String): j_2<MediaUrl> {
        val params = this.buildBaseParams(1)
            .let { addChannelParams(it) }
            .addParam("id", id)
        return dp.webRequest().getRestApi(false)
            .getMediaUrl(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }

    /**
     * The current service goes in "sid" and the standby service in "st". Both ids are Long, so
     * swapped arguments are not caught.
     */
    override fun getCatchupUrl(standbyServiceId: Long, currentServiceId: Long): j_2<MediaUrl> {
        val params = this.buildBaseParams(4)
            .let { addVodParams(it) }
            .addParam("o", "play")
            .addParam("sid", currentServiceId)
            .addParam("st", standbyServiceId)

        return dp.webRequest().getEpgApi(false)
            .getCatchupUrl(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }

    override fun getLiveUrl(serviceId: String): j_2<MediaUrl> {
        val params = this.buildBaseParams(1)
            .let { addVodParams(it) }
            .addParam("lid", serviceId)
        return dp.webRequest().getEpgApi(false)
            .getLiveUrl(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }

    fun getMovieOrTrailerUrl(id: String, isTrailer: Boolean, deviceName: String?): j_2<MediaUrl> {
        val params = this.buildBaseParams(5)
            .let { addVodParams(it) }
            .addParam("z", if (isTrailer) "trailerurl" else "movieurl")
            .addParam("id", id)
        // The device name is sent only for full movies, never for trailers. Null or empty names
        // are left out.
        if (!TextUtils.isEmpty(deviceName) && !isTrailer) {
            params.addParam("dn", deviceName)
        }
        return dp.webRequest().getRestApi(false)
            .getMovieOrTrailerUrl(params.get())
            .a()
            .a { o -> ApiRequest.addDefaultOptions(o) }
    }
}
