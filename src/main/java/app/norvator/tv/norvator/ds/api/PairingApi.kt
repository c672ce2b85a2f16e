/*
 * Handles device pairing and login against several servers. It covers reverse pairing by device
 * id, a challenge request for a pair hash, a login post that is reduced to a numeric code, a token
 * fetch used for logout, and a base URL lookup. Each call builds its service through the
 * component's service provider, converts the result to the declared Rx type and applies the
 * RxUtils default options. The device id from the device identity is sent as "uid" or as the
 * fallback "serial".
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.MsisdnToken
import app.norvator.tv.norvator.ds.models.login.PairHash
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.functions.Function
import okhttp3.FormBody
import org.json.JSONObject

class PairingApi(private val dp: ServiceComponent) : LoginApi {
    override fun getPairStatus(deviceId: String): Observable<String> {
        // These params become the JSON string body, and the URL gets an empty UrlParams; for
        // example the body is {"app":…,"uid":…}.
        val params = UrlParams()
                .put("app", dp.flavorConstants.appName)
                .put("uid", deviceId)
        return dp.getServiceProvider().createMainService(true, false).postReversePair(UrlParams().params, JSONObject(params.params).toString()).toObservable()
                .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Fetches a token from msisdnBaseUrl; a null or empty token maps to "", so a successful call
     * emits a string and never null.
     */
    override fun logout(): Maybe<String> {
        return dp.getServiceProvider().createServiceForUrl(dp.flavorConstants.msisdnBaseUrl, false)
                .getMsisdnToken()
                .map { msisdnTokenResponse: MsisdnToken ->
                    val msisdnToken = msisdnTokenResponse.msisdnToken
                    if (msisdnToken.isNullOrEmpty()) "" else msisdnToken
                }
                .toMaybe()
                .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getPairHash(oldSerial: String, secret: String, newSerial: String?): Maybe<PairHash> {
        // When newSerial is null, the current device id is sent as the serial, so the same device
        // pairs again under its own id.
        val params = UrlParams().put("r", "1")
        val body = JsonObject().apply {
            addProperty("serial", newSerial ?: getDeviceId())
            addProperty("oldserial", oldSerial)
            addProperty("app", dp.flavorConstants.appName)
            addProperty("secret", secret)
        }
        return dp.getServiceProvider().createLoggedDeviceService(true, false)
                .postChallenge(body.toString(), params.params)
                .toMaybe()
                .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * The device id sent to getIndex comes from getWifiDeviceId, which is called with the
     * isFeatureIdxMobid flag.
     */
    override fun requestBaseUrl(jwtExtractor: Function<String, String>?): Maybe<String> {
        val analytics = dp.flavorConstants
        // Without an extractor, or when it yields null, the raw response is passed on
        return dp.getServiceProvider().createServiceForUrl(analytics.serverUrl, false)
                .getIndex(dp.getDeviceIdentity().getWifiDeviceId(analytics.isFeatureIdxMobid), analytics.appNameIdx)
                .toMaybe()
                .map { s -> jwtExtractor?.apply(s) ?: s }
                .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Any successful response becomes 0 regardless of its content. Errors are told apart only by
     * their message text, so a rejection whose message lacks "Forbidden" yields 2.
     */
    override fun getQuota(secretCode: String, userId: String): Maybe<Int> {
        // The secret field joins userId and secretCode with a tab, in that order, inside a
        // form-encoded body.
        val body = FormBody.Builder()
                .add("secret", "$userId\t$secretCode")
                .add("uid", getDeviceId())
                .add("app", dp.flavorConstants.appName)
                .build()
        // 0 on success, 1 when the server answers Forbidden, 2 for any other error
        return dp.getServiceProvider().createMainService(true, false).postLogin(body)
                .toMaybe()
                .compose { RxUtils.addDefaultOptionsOnMainThread(it) }
                .map { 0 }
                .onErrorReturn { if (it.message?.contains("Forbidden") == true) 1 else 2 }
    }

    /**
     * This id is sent as "uid" at login and as the fallback serial in getPairHash.
     */
    override fun getDeviceId(): String = dp.getDeviceIdentity().deviceId
}
