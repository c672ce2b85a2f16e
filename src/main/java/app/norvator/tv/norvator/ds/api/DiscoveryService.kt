package app.norvator.tv.norvator.ds.api

import android.os.Build
import android.util.Log
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.addDefaultSchedulers
import app.norvator.tv.norvator.ds.models.SubscriptionElement
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import b.b.aa
import b.b.ab
import b.b.w
import e.b_2
import e.d_2
import e.m
import org.json.JSONException
import org.json.JSONObject

class DiscoveryService(private val dp: ServiceComponent) : DiscoveryRepository {

    /**
     * The "n" parameter carries the analytics discovery name, and results arrive on the schedulers
     * set by SectionsSchedulerTransformer.
     */
    override fun getDiscoverySections(): w<List<DiscoverySection>> =
            dp.webRequest().getRestApi(false).getDiscovery(UrlParams().withDefaults(dp)
                    .put("n", dp.analytics.discoveryName())
                    .params)
                    .a(SectionsSchedulerTransformer)

    /**
     * The callback gets null both when the request fails and when the body does not parse as a
     * JSON object.
     */
    override fun registerListener(callback: (SubscriptionElement?) -> Unit) =
            dp.webRequest().getRestApi(false).getDefaultSubscription()
                    .a(SubscriptionCallback(callback))

    /**
     * Sends the FCM token as "regid", with "v" fixed at 1. Both outcomes are only logged under
     * tag, and nothing reaches the caller.
     */
    override fun updateSection(token: String, tag: String) =
            dp.webRequest().getRestApi(false).registerFcm(UrlParams().withAction(dp.analytics.fcmRegistrationUrl())
                    .put("app", dp.analytics.appName())
                    .put("uid", dp.requestsHelper().deviceId)
                    .putInt("v", 1)
                    .put("regid", token)
                    .params)
                    .a(FcmRegistrationCallback(tag))

    override fun clearSection(appVersionCode: String) =
            try {
                val deviceInfo = JSONObject().apply {
                    put("serial", dp.requestsHelper().deviceId)
                    put("model", Build.MANUFACTURER + " " + Build.MODEL)
                    // For example, SDK level 33 with release "13" gives "33 (13)".
                    put("os", Build.VERSION.SDK_INT.toString() + " (" + Build.VERSION.RELEASE + ")")
                    put("app", appVersionCode)
                }

                // The device information is sent as a JSON string body, and both outcomes are only
                // logged.
                dp.webRequest().getRestApi(false).sendDeviceInformation(UrlParams().withDefaults(dp).params, deviceInfo.toString())
                        .a(object : d_2<String> {
                            override fun a(call: b_2<String>, t: Throwable) {
                                Log.d("sendDeviceInformation", t.message ?: "onFailure")
                            }

                            override fun a(call: b_2<String>, response: m<String>) {
                                Log.d("sendDeviceInformation", "onResponse ${response.d() ?: "null"}")
                            }
                        })
            } catch (e: JSONException) {
                // If building the JSON fails, the error is printed and nothing is sent.
                e.printStackTrace()
            }

    class SubscriptionCallback(val callback: (SubscriptionElement?) -> Unit) : d_2<String> {
        override fun a(call: b_2<String>, response: m<String>) {
            try {
                // A body that is not a JSON object lands in the catch below, which still invokes
                // the callback with null.
                val subscription = JSONObject(response.d())
                callback(SubscriptionElement.initDefaultSubscriptionElement(subscription))

            } catch (e: JSONException) {
                e.printStackTrace()
                callback(null)
            }

        }

        override fun a(call: b_2<String>, t: Throwable) {
            callback(null)
        }
    }

    object SectionsSchedulerTransformer : ab<List<DiscoverySection>, List<DiscoverySection>> {
        override fun a(o: w<List<DiscoverySection>>): aa<List<DiscoverySection>> =
                addDefaultSchedulers(o)
    }

    class FcmRegistrationCallback(private val tag: String) : d_2<String> {
        override fun a(call: b_2<String>, response: m<String>) {
            Log.d(tag, "FCMRegistration Response Good: ${response.b()}")
        }

        override fun a(call: b_2<String>, t: Throwable) {
            Log.d(tag, "FCMRegistration Response Fail: ${t.message}")
        }
    }
}
