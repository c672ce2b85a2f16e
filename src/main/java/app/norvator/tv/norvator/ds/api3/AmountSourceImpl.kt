/*
 * Fetches and posts numeric ratings for an item through the service provider's rate endpoints.
 * Both fetch methods share one request builder and differ only in whether "t=avg" is added. The
 * response string is parsed as a double, halved and passed through addDefaultOptions. Posting
 * first records the value with the analytics agent, then sends the id-to-value pair as a JSON
 * body. The listener is called only when the reply is exactly the quoted string ok.
 */
package app.norvator.tv.norvator.ds.api3

import android.util.Log
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.addDefaultOptions
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

class AmountSourceImpl(private val dp: ServiceComponent) : AmountSource {

    /**
     * The id goes as "m" with version v=1; summed adds s=1 and average adds t=avg.
     */
    private fun fetchAmount(average: Boolean, id: String, summed: Boolean): Observable<Double> {
        val urlParams = UrlParams()
            .withDefaults(dp)
            .put("m", id)
            .putInt("v", 1)
        if (summed) urlParams.put("s", "1")
        if (average) urlParams.put("t", "avg")
        val params = urlParams.params

        // The server value is halved before it is emitted.
        return dp.getServiceProvider().createService(false)
            .getRate(params)
            .map { s -> java.lang.Double.valueOf(s) / 2 }
            .compose { addDefaultOptions(it) }
    }

    override fun fetchValue(id: String, summed: Boolean): Observable<Double> =
        fetchAmount(true, id, summed)

    override fun fetchSecondValue(id: String, summed: Boolean): Observable<Double> =
        fetchAmount(false, id, summed)

    /**
     * On a reply other than "ok", or on a stream error, the callback is never called and the
     * problem is only logged; on success it receives null.
     */
    override fun fetchValueCallback(id: String, value: Int, summed: Boolean, callback: ValueListener<Int>) {
        // Keep the new value locally before sending it.
        dp.getAnalyticsAgent().logRate(id, summed, value)
        val urlParams = UrlParams()
            .withDefaults(dp)
            .putInt("v", 1)

        if (summed) urlParams.put("s", "1")

        val json = JSONObject()
        try {
            json.put(id, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val params = urlParams.params
        // The body is a one-entry object, so id "42" with value 8 is sent as {"42":8}.
        val paramsString = json.toString()

        dp.getServiceProvider().createService(false).postRate(params, paramsString)
            .compose { addDefaultOptions(it) }
            .subscribe({ s ->
                if ("\"ok\"" != s) {
                    Log.w("Movie rating", "Movie rating error! $s")
                } else {
                    callback.give(null)
                }
            }, { e -> Log.w("Movie rating", "Movie rating error!", e) })
    }
}
