/*
 * Fetches a JSON parameter object from the service, copies selected keys into the app's
 * SharedPreferences with a fallback default for each, and serves them back through the SystemInfo
 * getters. runOnMainThread does the fetch: it composes the request with ResponseTransformer, then
 * writes every value in one editor batch and runs the optional callback. The getters read the same
 * prefs store, so they return defaults until that batch has been applied. getOpenXHost,
 * getTimestamp, getUptime and getFreeOffers also memoize their first read in fields, and
 * getTotalStorage memoizes in MemoryCache.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.ioToMainObservable
import app.norvator.tv.norvator.ds.common2.MemoryCache

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer

import nl.wellaria.qualityofservice.QosSession

import org.joda.time.DateTime
import org.joda.time.Days
import org.json.JSONException
import org.json.JSONObject

/**
 * Saves and retrieves settings fetched from the server
 */
class PrefsAppSettings(private val dataProvider: ServiceComponent) : SystemInfo {

    /**
     * A single store shared by the write path in runOnMainThread and by every getter, so a key
     * written there must match the key its getter reads.
     */
    private val prefs = dataProvider.getAppPreferences().preferences

    /**
     * Most constants serve as both the JSON key and the prefs key; the k-prefixed ones are
     * prefs-only keys that receive a differently named JSON field, such as
     * CALL_CENTER_PHONE_NUMBER stored under CALL_CENTER_PREF.
     */
    private val OPEN_X_HOST = "OpenX.Host"
    private val APP_MIN = "Android.MinimumAppVersion"
    private val FREE_OFFERS = "Offers.FreeOffersMask"
    private val PROGRAM_PG_CHECK_MODE_PREF = "kPGProgramMode"
    private val STATS_SEND_QOS = "Stats.SendQoS"
    private val REPLAY_WINDOW = "Wowza.ReplayWindow"
    private val SELF_CARE_URL = "SApi.SelfCareUrl"
    private val SELF_CARE_URL_PREF = "kSelfCareUrl"
    private val VIDEO_LICENSE_START_MARGIN = "Video.LicenseStartMargin"
    private val VIDEO_LICENSE_END_MARGIN = "Video.LicenseEndMargin"
    private val CALL_CENTER_PREF = "kCallCenter"
    private val CALL_CENTER_PHONE_NUMBER = "CallCenter.PhoneNumber"
    private val LOOK_AHEAD_EPG = "EPG.LookAhead"
    private val QOS_BASE_URL_PREF = "kQosBaseUrl"
    private val QOS_BASE_URL = "QOS.BaseUrl"
    private val REMINDERS_LEAD_TIME = "Reminders.LeadTime"
    private val PLAYER_RETRY_INTERVAL = "Player.Retry.Interval"
    private val BOX_ERRORS_INTERVAL = "BoxErrors.SendInterval"
    private val TV_EVERYWHERE_MASK = "TvEverywhere.Enable.OfferMask"
    private val DEVICES_UNREMOVABLE_TYPES = "Devices.UnremovableTypes"
    private val PG_DEFAULT_LEVEL = "PG.DefaultLevel"
    private val LPVR_REMOTE_RECORDING = "LPVR.Remote.Recording"
    private val SMARTVIEW_RECEIVER_APP_ID = "SmartView.ReceiverAppId"
    /**
     * MemoryCache key used by getTotalStorage; the value stored under it is in milliseconds.
     */
    private val REPLAY_PARAM_IN_SEC_KEY = "REPLAY_PARAM_IN_SEC"
    private val MAX_BANNERS = 5
    private val DEFAULT_OPEN_X_URL = "amm5.tvprovider.example/openx"
    private var BOX_ERRORS_INTERVAL_DEF = 0

    /**
     * Five days is 432000 seconds, used both when the server omits a margin and when prefs have
     * none yet.
     */
    private val DEF_VID_LICENSE_START_MARGIN_SEC = TimeUnit.DAYS.toSeconds(5)
    private val DEF_VID_LICENSE_END_MARGIN_SEC = TimeUnit.DAYS.toSeconds(5)
    private var DEF_FREE_OFFERS: Long = 0
    private val DEF_EPG_LOOK_AHEAD = 13
    private val PLAYER_RETRY_INTERVAL_DEF = 20
    private val DEFAULT_LEAD_TIME = 1

    /**
     * Memo fields: 0 or null means not loaded yet, so a stored value of 0 is re-read from prefs on
     * every call.
     */
    private var mFreeOffers: Long = 0
    private var mOpenXHostValue: String? = null
    private var mVideoLicenseStartMargin: Long = 0
    private var mVideoLicenseEndMargin: Long = 0

    override fun runOnMainThread(callback: Runnable?) {
        // Request parameters come from UrlParams defaults for this component; the response body
        // arrives as a raw JSON string.
        dataProvider.getServiceProvider().createService(false)
            .getParameters(UrlParams().withDefaults(dataProvider).params)
            .compose(ResponseTransformer)
            .subscribe(Consumer<String> { str ->
                try {
                    val json = JSONObject(str)
                    val prefEditor = prefs.edit()
                    // optString without a default yields an empty string for a missing key, which
                    // is why the empty check further down is what triggers the fallback.
                    var qosBaseUrl = json.optString(QOS_BASE_URL)

                    prefEditor.putString(OPEN_X_HOST,
                        json.optString(OPEN_X_HOST, DEFAULT_OPEN_X_URL)
                            .replace("https?://".toRegex(), ""))
                    prefEditor.putInt(APP_MIN,
                        json.optInt(APP_MIN, dataProvider.getConfigRepository().buildConfigVersionCode))
                    prefEditor.putLong(VIDEO_LICENSE_START_MARGIN,
                        json.optLong(VIDEO_LICENSE_START_MARGIN, DEF_VID_LICENSE_START_MARGIN_SEC))
                    prefEditor.putLong(VIDEO_LICENSE_END_MARGIN,
                        json.optLong(VIDEO_LICENSE_END_MARGIN, DEF_VID_LICENSE_END_MARGIN_SEC))
                    prefEditor.putLong(FREE_OFFERS,
                        json.optLong(FREE_OFFERS, DEF_FREE_OFFERS))
                    // A missing key gives null, and putString with null removes the entry, so
                    // getCallCenterNumber then returns null.
                    prefEditor.putString(CALL_CENTER_PREF,
                        json.optString(CALL_CENTER_PHONE_NUMBER, null))
                    prefEditor.putInt(LOOK_AHEAD_EPG,
                        json.optInt(LOOK_AHEAD_EPG, DEF_EPG_LOOK_AHEAD))
                    // Read as an int and stored as a long; getReplayDays and getTotalStorage treat
                    // it as seconds.
                    prefEditor.putLong(REPLAY_WINDOW,
                        json.optInt(REPLAY_WINDOW, 0).toLong())
                    prefEditor.putInt(REMINDERS_LEAD_TIME,
                        json.optInt(REMINDERS_LEAD_TIME, DEFAULT_LEAD_TIME))
                    if (qosBaseUrl == null || qosBaseUrl.isEmpty()) {
                        // The same base-URL-derived fallback that getModel uses as its default.
                        qosBaseUrl = QosSession.toQosUrl(dataProvider.getServiceProvider().baseUrl)
                    }
                    prefEditor.putString(QOS_BASE_URL_PREF, qosBaseUrl)
                    prefEditor.putInt(PLAYER_RETRY_INTERVAL,
                        json.optInt(PLAYER_RETRY_INTERVAL,
                            PLAYER_RETRY_INTERVAL_DEF))
                    prefEditor.putInt(BOX_ERRORS_INTERVAL,
                        json.optInt(BOX_ERRORS_INTERVAL, BOX_ERRORS_INTERVAL_DEF))
                    prefEditor.putString(DEVICES_UNREMOVABLE_TYPES,
                        json.optString(DEVICES_UNREMOVABLE_TYPES, ""))
                    prefEditor.putString(SELF_CARE_URL_PREF,
                        json.optString(SELF_CARE_URL, null))
                    prefEditor.putLong(TV_EVERYWHERE_MASK,
                        json.optLong(TV_EVERYWHERE_MASK, 0))
                    prefEditor.putInt(PG_DEFAULT_LEVEL,
                        json.optInt(PG_DEFAULT_LEVEL, 1))
                    prefEditor.putBoolean(LPVR_REMOTE_RECORDING,
                        json.optBoolean(LPVR_REMOTE_RECORDING, false))
                    prefEditor.putString(SMARTVIEW_RECEIVER_APP_ID,
                        json.optString(SMARTVIEW_RECEIVER_APP_ID, ""))

                    // The whole batch is applied at once; the callback runs only after it and only
                    // on this success path.
                    prefEditor.apply()
                    if (callback != null) {
                        callback.run()
                    }
                } catch (e: JSONException) {
                    // A parse failure leaves prefs unchanged and skips the callback.
                    e.printStackTrace()
                }
            }, Consumer<Throwable> { e -> e.printStackTrace() })
        // Started alongside the parameter request and not awaited; its result is discarded and
        // only errors are printed.
        dataProvider.getRecordingApi().recordingSettings.subscribe({ }, { it.printStackTrace() })
    }

    override fun getOpenXHost(): String? {
        // After the first read the cached value is returned without consulting prefs again.
        if (mOpenXHostValue == null) {
            mOpenXHostValue = prefs.getString(OPEN_X_HOST, DEFAULT_OPEN_X_URL)
        }

        return mOpenXHostValue
    }

    override fun getMinVersionCode(): Int {
        return prefs.getInt(APP_MIN, dataProvider.getConfigRepository().buildConfigVersionCode)
    }

    override fun getTimestamp(): Long {
        // Returns the license start margin in seconds; once nonzero it stays cached for the life
        // of this object.
        if (mVideoLicenseStartMargin == 0L) {
            mVideoLicenseStartMargin = prefs.getLong(VIDEO_LICENSE_START_MARGIN,
                DEF_VID_LICENSE_START_MARGIN_SEC)
        }

        return mVideoLicenseStartMargin
    }

    override fun getUptime(): Long {
        // Returns the license end margin in seconds, cached the same way as getTimestamp.
        if (mVideoLicenseEndMargin == 0L) {
            mVideoLicenseEndMargin = prefs.getLong(VIDEO_LICENSE_END_MARGIN,
                DEF_VID_LICENSE_END_MARGIN_SEC)
        }

        return mVideoLicenseEndMargin
    }

    override fun getBannerCount(): Int {
        // Fixed at 5 and not driven by any server value.
        return MAX_BANNERS
    }

    override fun getFreeOffers(): Long {
        // Only a nonzero mask is cached; the default of 0 is re-read every call.
        if (mFreeOffers == 0L) {
            mFreeOffers = prefs.getLong(FREE_OFFERS, DEF_FREE_OFFERS)
        }

        return mFreeOffers
    }

    override fun getCallCenterNumber(): String? {
        return prefs.getString(CALL_CENTER_PREF, null)
    }

    override fun getEpgDaysForward(): Int {
        return prefs.getInt(LOOK_AHEAD_EPG, DEF_EPG_LOOK_AHEAD)
    }

    /**
     * Converts the window from seconds to whole calendar days.
     */
    override fun getReplayDays(): Int {
        val days = prefs.getLong(REPLAY_WINDOW, 0)
        val millis = System.currentTimeMillis()
        // With a window of 604800 seconds, date1 falls exactly seven days back and daysBetween
        // yields 7; a window of 0 yields 0.
        val date1 = DateTime(millis - TimeUnit.SECONDS.toMillis(1) * days)
        val date2 = DateTime(millis)
        val daysBetween = Days.daysBetween(date1, date2)

        return daysBetween.days
    }

    /**
     * Seconds times 1000, e.g. 604800 becomes 604800000 milliseconds.
     */
    override fun getTotalStorage(): Long {
        var replayParamInMillis = prefs.getLong(REPLAY_WINDOW, 0) *
                TimeUnit.SECONDS.toMillis(1)

        // The first computed value is kept in the memory cache and reused afterwards
        if (MemoryCache.hasData(REPLAY_PARAM_IN_SEC_KEY)) {
            // Read back as Number because the value was stored as a Long.
            replayParamInMillis = (MemoryCache.get(REPLAY_PARAM_IN_SEC_KEY) as Number).toLong()
        } else {
            MemoryCache.put(REPLAY_PARAM_IN_SEC_KEY, replayParamInMillis)
        }

        return replayParamInMillis
    }

    /**
     * Returns the stored QoS base URL, falling back to the value derived from the service base
     * URL.
     */
    override fun getModel(): String? {
        return prefs.getString(QOS_BASE_URL_PREF,
            QosSession.toQosUrl(dataProvider.getServiceProvider().baseUrl))
    }

    override fun getReminderOffsetMinutes(): Int {
        return prefs.getInt(REMINDERS_LEAD_TIME, DEFAULT_LEAD_TIME)
    }

    /**
     * Returns the PLAYER_RETRY_INTERVAL value, 20 by default.
     */
    override fun getRetryCount(): Int {
        return prefs.getInt(PLAYER_RETRY_INTERVAL, PLAYER_RETRY_INTERVAL_DEF)
    }

    override fun getErrorReportInterval(): Int {
        return prefs.getInt(BOX_ERRORS_INTERVAL, BOX_ERRORS_INTERVAL_DEF)
    }

    override fun getUnremovableTypes(): String {
        return prefs.getString(DEVICES_UNREMOVABLE_TYPES, "")
    }

    override fun getSelfCareUrl(): String? {
        return prefs.getString(SELF_CARE_URL_PREF, null)
    }

    override fun getTvEverywhereOffers(): Long {
        return prefs.getLong(TV_EVERYWHERE_MASK, 0)
    }

    override fun getDefaultPgLevel(): Int {
        return prefs.getInt(PG_DEFAULT_LEVEL, 1)
    }

    /**
     * Returns the LPVR remote-recording flag, false by default.
     */
    override fun isTablet(): Boolean {
        return prefs.getBoolean(LPVR_REMOTE_RECORDING, false)
    }

    override fun getSmartViewAppId(): String {
        return prefs.getString(SMARTVIEW_RECEIVER_APP_ID, "")
    }

    /**
     * A stateless singleton, so the same transformer instance serves every request.
     */
    private object ResponseTransformer : ObservableTransformer<String, String> {
        override fun apply(it: Observable<String>): ObservableSource<String> =
            it.ioToMainObservable()
    }
}
