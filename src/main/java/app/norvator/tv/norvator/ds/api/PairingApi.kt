package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.MsisdnToken
import app.norvator.tv.norvator.ds.models.login.PairHash
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.FormBody
import org.json.JSONObject

/**
 * Login and pairing calls; every request goes through the web request and analytics of the given
 * ServiceComponent.
 */
class PairingApi(private val dp: ServiceComponent) : LoginApi {
    override fun getPairStatus(deviceId: String): Observable<String> {
        val params = UrlParams()
                .put("app", dp.analytics.appId())
                .put("uid", deviceId)
        // The app id and device id are sent together as one JSON object string.
        return dp.getCatalogCache().getRestApi(true, false).pairStatus(JSONObject(params.params).toString())
                .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun logout(): Single<String> {
        return dp.getCatalogCache().getRestApi(dp.analytics.MSISDN_BASE_URL, false)
                .getMsisdnToken()
                .map { msisdnTokenResponse: MsisdnToken ->
                    val msisdnToken = msisdnTokenResponse.msisdnToken
                    // A null token and an empty token both become "", so subscribers always
                    // receive a non-null String.
                    if (msisdnToken.isNullOrEmpty()) "" else msisdnToken
                }
                .a()
                .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun getPairHash(oldSerial: String, secret: String, newSerial: String?): Single<PairHash> {
        val params = UrlParams().put("r", "1")
        val body = JsonObject().apply {
            // Without a new serial, this device's own id is sent as the serial.
            addProperty("serial", newSerial ?: getDeviceId())
            addProperty("oldserial", oldSerial)
            addProperty("app", dp.analytics.appId())
            addProperty("secret", secret)
        }
        return dp.getCatalogCache().getGsonRequest(true, false)
                .postJson(body.toString(), params.params)
                .a()
                .compose { RxUtils.addDefaultOptions(it) }
    }

    override fun pollPairing(jwtExtractor: Function<String, String>?): Single<String> {
        val analytics = dp.analytics
        // Without an extractor, or when it yields null, the raw response is passed on
        return dp.getCatalogCache().getRestApi(analytics.baseUrl(), false)
                .pollingRequest(dp.getCatalogApi().getWifiDeviceId(analytics.deviceIdKey()), analytics.pollingParam())
                .a()
                .map { s -> jwtExtractor?.apply(s) ?: s }
                .compose { RxUtils.addDefaultOptions(it) }
    }

    /**
     * Only the error message text decides between 1 and 2, so any failure whose message lacks
     * "Forbidden" yields 2.
     */
    override fun getQuota(secretCode: String, userId: String): Single<Int> {
        val body = FormBody.Builder()
                .add("secret", "$userId\t$secretCode")
                .add("uid", getDeviceId())
                .add("app", dp.analytics.appId())
                .build()
        // 0 on success, 1 when the server answers Forbidden, 2 for any other error
        return dp.getCatalogCache().getRestApi(true, false).postBody(body)
                .a()
                .compose { RxUtils.addDefaultOptionsOnMainThread(it) }
                .map { 0 }
                .onErrorReturn { if (it.message?.contains("Forbidden") == true) 1 else 2 }
    }

    override fun getDeviceId(): String = dp.getCatalogApi().deviceIdObj
}
