/*
 * Sends requests to the backend through services from the service provider, each created with
 * createService(false). getDiscoverySections returns a Single on the default schedulers, so
 * nothing is sent until it is subscribed. The other three methods enqueue Retrofit calls and
 * report only through a callback or the log. registerListener turns the response into a
 * SubscriptionElement or null. updateSection submits a token with the app name and device id, and
 * clearSection posts device details as a JSON string.
 */
package app.norvator.tv.norvator.ds.api

import android.os.Build
import android.util.Log
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.addDefaultSchedulers
import app.norvator.tv.norvator.ds.models.SubscriptionElement
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONException
import org.json.JSONObject

class DiscoveryService(private val dp: ServiceComponent) : DiscoveryRepository {

    /**
     * The request uses the default URL parameters plus "n", set to the flavor's discovery page
     * name. Threading is added by SectionsSchedulerTransformer.
     */
    override fun getDiscoverySections(): Single<List<DiscoverySection>> =
            dp.getServiceProvider().createService(false).getDiscoverySections(UrlParams().withDefaults(dp)
                    .put("n", dp.flavorConstants.discoveryPageName)
                    .params)
                    .compose(SectionsSchedulerTransformer)

    /**
     * The callback gets a parsed SubscriptionElement, or null when the body is missing, is not
     * valid JSON, or the call fails.
     */
    override fun registerListener(callback: (SubscriptionElement?) -> Unit) =
            dp.getServiceProvider().createService(false).getSubscriptionUrl()
                    .enqueue(SubscriptionCallback(callback))

    /**
     * Unlike the other requests, the parameters start from withAction with the flavor's
     * appNameFcm, not from withDefaults. "v" is fixed at 1, and the result is only logged under
     * tag.
     */
    override fun updateSection(token: String, tag: String) =
            dp.getServiceProvider().createService(false).submitToken(UrlParams().withAction(dp.flavorConstants.appNameFcm)
                    .put("app", dp.flavorConstants.appName)
                    .put("uid", dp.getDeviceIdentity().deviceId)
                    .putInt("v", 1)
                    .put("regid", token)
                    .params)
                    .enqueue(FcmRegistrationCallback(tag))

    /**
     * Only a JSONException is caught here. Network errors arrive in onFailure and are only logged,
     * so the caller never learns the outcome.
     */
    override fun clearSection(appVersionCode: String) =
            try {
                val deviceInfo = JSONObject().apply {
                    put("serial", dp.getDeviceIdentity().deviceId)
                    // Manufacturer and model are joined by one space. "os" holds the SDK level
                    // followed by the release in parentheses, for example "30 (11)".
                    put("model", Build.MANUFACTURER + " " + Build.MODEL)
                    put("os", Build.VERSION.SDK_INT.toString() + " (" + Build.VERSION.RELEASE + ")")
                    put("app", appVersionCode)
                }

                dp.getServiceProvider().createService(false).postDeviceModel(UrlParams().withDefaults(dp).params, deviceInfo.toString())
                        .enqueue(object : Callback<String> {
                            override fun onFailure(call: Call<String>, t: Throwable) {
                                Log.d("sendDeviceInformation", t.message ?: "onFailure")
                            }

                            override fun onResponse(call: Call<String>, response: Response<String>) {
                                Log.d("sendDeviceInformation", "onResponse ${response.body() ?: "null"}")
                            }
                        })
            } catch (e: JSONException) {
                e.printStackTrace()
            }

    class SubscriptionCallback(val callback: (SubscriptionElement?) -> Unit) : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            try {
                // Retrofit returns a null body for unsuccessful responses, so those also end in
                // callback(null). The return leaves right after that call.
                val body = response.body() ?: return callback(null)
                val subscription = JSONObject(body)
                callback(SubscriptionElement.initDefaultSubscriptionElement(subscription))

            } catch (e: JSONException) {
                e.printStackTrace()
                callback(null)
            }

        }

        /**
         * A network failure is reported the same way as a bad body, so callers can't tell the two
         * apart.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            callback(null)
        }
    }

    /**
     * Shared by all getDiscoverySections calls; it only applies addDefaultSchedulers to the
     * Single.
     */
    object SectionsSchedulerTransformer : SingleTransformer<List<DiscoverySection>, List<DiscoverySection>> {
        override fun apply(o: Single<List<DiscoverySection>>): SingleSource<List<DiscoverySection>> =
                addDefaultSchedulers(o)
    }

    class FcmRegistrationCallback(private val tag: String) : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            Log.d(tag, "FCMRegistration Response Good: ${response.message()}")
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(tag, "FCMRegistration Response Fail: ${t.message}")
        }
    }
}
