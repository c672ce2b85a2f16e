/*
 * Calls two endpoints through ServiceComponent. requestCode turns a zone name into a zone id by
 * parsing a JSON reply. verifyPin fetches a delivery script and reports whether it names a banner.
 * Both use the RxUtils defaults, so a request error ends the Maybe empty instead of failing it.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.RxUtils
import io.reactivex.Maybe
import org.json.JSONException
import org.json.JSONObject

class AdRepository(
    private val dp: ServiceComponent
) : PinService {
    /**
     * Looks up the zone id for the given zone name; emits "-1" when the lookup did not succeed.
     */
    override fun requestCode(parameter: String): Maybe<String> {
        return dp.getServiceProvider().createService(false)
            .getZoneId(
                UrlParams().withDefaults(dp)
                    .put("zoneName", parameter)
                    .params
            )
            .map(io.reactivex.functions.Function<String, String> { pinServiceResult ->
                try {
                    // A malformed body or a missing Succeed or ZoneId key throws JSONException,
                    // which is caught below. Parse failures and unsuccessful replies therefore
                    // both yield "-1".
                    val jsonObject = JSONObject(pinServiceResult)
                    if (jsonObject.getBoolean("Succeed")) {
                        jsonObject.getString("ZoneId")
                    } else {
                        "-1"
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    "-1"
                }
            })
            .toMaybe()
            .compose(io.reactivex.MaybeTransformer<String, String> { RxUtils.addDefaultOptions(it) })
    }

    /**
     * Requests a delivery for the given zone; emits true when the response contains a banner.
     */
    override fun verifyPin(id: String, source: String?, sourceSuffix: String?): Maybe<Boolean> {
        val serverParams = dp.getSystemInfo()
        val baseUrl = "http://${serverParams.getOpenXHost()}/www/delivery/"

        // cb is a random whole number below 99999999999; for example, a random value of 0.5 gives
        // floor(49999999999.5) = 49999999999.
        val adHtml = UrlParams().put("zoneid", id)
            .putDouble("cb", Math.floor(Math.random() * 99999999999L))

        // source is sent only when it is non-null, and a null sourceSuffix appends nothing, so
        // "home" with a null suffix is sent as "home".
        source?.let {
            adHtml.put("source", "$source${sourceSuffix ?: ""}")
        }

        // Errors are turned into an empty Maybe before map runs, so map only ever sees script text
        // from a successful request.
        return dp.getServiceProvider().createServiceForUrl(baseUrl, false)
            .getAjsScript(adHtml.params)
            .toMaybe()
            .compose(io.reactivex.MaybeTransformer<String, String> { RxUtils.addDefaultOptions(it) })
            .map(io.reactivex.functions.Function<String, Boolean> { it.contains("document.MAX_used += 'bannerid") })
    }

}
