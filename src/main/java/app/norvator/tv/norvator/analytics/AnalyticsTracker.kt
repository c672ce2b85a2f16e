package app.norvator.tv.norvator.analytics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import app.norvator.tv.norvator.EventLogger
import app.norvator.tv.norvator.datasource.AppPreferences
import app.norvator.tv.norvator.ds.navigation.AppNavigator
import app.norvator.tv.norvator.ds.navigation.AppNavigator.ContentType
import app.norvator.tv.norvator.ds.navigation.AppNavigator.LegalPage

import io.fabric.sdk.android.Fabric

import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.analytics.FirebaseAnalytics

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Sends each navigation hook to Firebase Analytics and to EventLogger under the same event name.
 * Event names and parameter keys are what reports group by, so renaming one splits its data.
 */
class AnalyticsTracker : AppNavigator {
    /**
     * Null until startActivity runs. Every Firebase call uses ?., so events before then are
     * skipped for Firebase but still reach EventLogger.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Starts true. launchFrom overwrites it from login state and setVisible overwrites it later.
     * The logEvent calls in this class never read it; only kit start and isAvailable do.
     */
    private var shouldSendStats = true

    override fun startActivity(activity: Activity) {
        // getInstance returns the shared Firebase instance, so calling this on every activity
        // start just keeps the reference set.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    }

    override fun launchFrom(context: Context, sp: AppPreferences) {
        shouldSendStats = sp.isLoggedIn()

        // the build type is compiled in as a constant
        if (shouldSendStats && "release" != "dev") {
            // Runs only when logged in at launch. A later setVisible(true) does not start the kit.
            Fabric.with(context, CrashlyticsCore())
        }

        if (sp.isDebugMode()) {
            sendDeviceId(context)
        }
    }

    /**
     * EventLogger takes Map<String, String>, so each Bundle entry is copied out by key.
     */
    private fun bundleToMap(extras: Bundle): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val ks = extras.keySet()
        val iterator: Iterator<String> = ks.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            map[key] = extras.getString(key)
        }
        return map
    }

    @SuppressLint("HardwareIds")
    private fun sendDeviceId(context: Context) {
        // An id already stored in this prefs file is reused and no hash is computed. A computed id
        // is never written back. Equal brand, model and ANDROID_ID always give the same hash.
        var deviceId: String? = context.getSharedPreferences("capptain.deviceid", Context.MODE_PRIVATE).getString("deviceID", null)

        if (deviceId == null) {
            // ANDROID_ID may be null. deviceId then stays null and no app_info event is sent.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId != null) {
                try {
                    val digest = MessageDigest.getInstance("MD5")
                    // The parts are joined with no separator.
                    val source = Build.BRAND + Build.MODEL + androidId
                    digest.update(source.toByteArray())

                    val messageDigest = digest.digest()

                    // MD5 yields 16 bytes, so the hex string is 32 chars.
                    val hexString = StringBuilder(messageDigest.size * 2)
                    for (aMessageDigest in messageDigest) {
                        // Masking with 0xFF makes negative bytes positive, so -1 becomes 255 and
                        // prints "ff". toHexString drops leading zeros, so values below 0x10 get a
                        // "0" pad: 0x0A prints "0a".
                        if (aMessageDigest.toLong() and 0xFF < 0x10) hexString.append("0")
                        hexString.append(Integer.toHexString(aMessageDigest.toLong().and(0xFF).toInt()))
                    }
                    deviceId = hexString.toString()
                } catch (ex: NoSuchAlgorithmException) {
                    ex.printStackTrace()
                }
            }
        }


        if (deviceId != null) {
            val params = Bundle()
            params.putString("uid_capp", deviceId)

            firebaseAnalytics?.logEvent("app_info", params)
            EventLogger.trackEvent("app_info", bundleToMap(params))

        }
    }

    override fun showDialog(activity: Activity, activityName: String) {
        firebaseAnalytics?.setCurrentScreen(activity, activityName, null)
        EventLogger.trackEvent("activityStart", null, activityName)
    }

    override fun presentDialog(activity: Activity, activityName: String) {
        val params = Bundle()
        params.putString("item_name", activityName)
        firebaseAnalytics?.logEvent("OnPause", params)
        EventLogger.trackEvent("OnPause", null, activityName)
    }

    /**
     * The change event is logged before Firebase collection is toggled.
     */
    override fun setVisible(value: Boolean) {
        shouldSendStats = value

        logSendStatsChange(value)
        firebaseAnalytics?.setAnalyticsCollectionEnabled(shouldSendStats)
        EventLogger.setTrackingEnabled(value)
    }

    override fun isAvailable(): Boolean {
        return shouldSendStats
    }

    override fun openUrl(tabTitle: String) {
        val params = Bundle()
        params.putString("tab", tabTitle)
        firebaseAnalytics?.logEvent("select_tab", params)
        EventLogger.trackEvent("select_tab", bundleToMap(params))

    }

    /**
     * At most one parameter is sent, and contentId wins over contentType. For example, ("x",
     * "vod") sends only content_id=x. With both null, the Bundle is dropped.
     */
    private fun logContentEvent(eventName: String, contentId: String? = null, contentType: String? = null) {
        var params: Bundle? = Bundle()
        if (contentId != null) {
            params?.putString("content_id", contentId)
        } else if (contentType != null) {
            params?.putString("content_type", contentType)
        } else {
            // Firebase then logs the event with no parameters, and EventLogger gets a null map.
            params = null
        }

        firebaseAnalytics?.logEvent(eventName, params)
        EventLogger.trackEvent(eventName, if (params != null) bundleToMap(params) else null)
    }

    override fun goBack() {
        logContentEvent("rating_popup_later")
    }

    override fun closeScreen() {
        logContentEvent("rating_popup_yes")
    }

    override fun refresh() {
        logContentEvent("rating_popup_never")
    }

    override fun openLink(selectedTitle: String) {
        // The title becomes part of the event name. It must fit Firebase event-name rules
        // (letters, digits, underscores) or Firebase may drop the event.
        logContentEvent("access_$selectedTitle")
    }

    override fun showTitle(selectedTitle: String) {
        logContentEvent("pin_$selectedTitle")
    }

    override fun openWebPage(id: String, type: String, isPaid: Boolean) {
        val params = Bundle()
        params.putString("content_id", id)
        params.putString("content_type", type)
        // The "casting" key carries isPaid as "true" or "false".
        params.putString("casting", java.lang.Boolean.toString(isPaid))
        firebaseAnalytics?.logEvent("play", params)
        EventLogger.trackEvent("play", bundleToMap(params))

    }

    override fun openContentByName(watchWith: ContentType, name: String) {
        // name is non-null, so only content_id is sent and the type is not.
        logContentEvent("access_details_page", name, watchWith.typeName)
    }

    override fun trackEvent(id: String) {
        val params = Bundle()
        params.putString("content_id", id)
        firebaseAnalytics?.logEvent("access_viewall_page", params)
        EventLogger.trackEvent("access_viewall_page", bundleToMap(params))

    }

    override fun clearCache() {
        logContentEvent("login_prompt")
    }

    override fun showLoading() {
        logContentEvent("subscription_prompt")
    }

    override fun hideLoading() {
        logContentEvent("subscription_close")
    }

    override fun logout() {
        logContentEvent("logout")
    }

    override fun removePage(pageId: String) {
        logContentEvent("delete_stopmarker", pageId)
    }

    /**
     * The event name gets an "is_" prefix. "state" is always present as "true" or "false"; the
     * other two keys only when non-null.
     */
    private fun logStateEvent(name: String, watchWith: String?, key: String?, typeName: Boolean) {
        val params = Bundle()

        if (key != null) {
            params.putString("content_id", key)
        }

        if (watchWith != null) {
            params.putString("content_type", watchWith)
        }

        params.putString("state", java.lang.Boolean.toString(typeName))

        firebaseAnalytics?.logEvent("is_$name", params)
        EventLogger.trackEvent("is_$name", bundleToMap(params))
    }

    override fun openContentWithFlag(watchWith: ContentType, id: String, isFavorite: Boolean) {
        logStateEvent("favourite", watchWith.typeName, id, isFavorite)
    }

    override fun openContentPage(watchWith: ContentType, id: String, isReminderSet: Boolean) {
        logStateEvent("reminder", watchWith.typeName, id, isReminderSet)
    }

    override fun openContentDetail(watchWith: ContentType, assetId: Long, channelId: Long, isRecordingSet: Boolean) {
        // The key joins both ids with a comma: 12 and 34 become "12,34".
        logStateEvent("recordings", watchWith.typeName, "$assetId,$channelId", isRecordingSet)
    }

    override fun openContentById(watchWith: ContentType, channel: Long, s: String, isReminderSet: Boolean) {
        // Uses the same is_recordings event name as openContentDetail.
        logStateEvent("recordings", watchWith.typeName, "$channel,$s", isReminderSet)
    }

    override fun setProgressVisible(value: Boolean) {
        logStateEvent("all_selected_to_remove", null, null, value)
    }


    private fun logSendStatsChange(value: Boolean) {
        logStateEvent("shouldSendStats", null, null, value)
    }

    override fun setHeaderVisible(value: Boolean) {
        logStateEvent("blockedoncellular", null, null, value)
    }

    override fun openUrlWithTitle(title: String, s: String) {
        // The title goes under "genre" and s picks the event name access_<s>.
        logAccessEvent(title, null, s)
    }

    fun logAccessEvent(elementTitle: String?, elementType: String?, key: String) {
        val params = Bundle()
        if (elementTitle != null) {
            params.putString("genre", elementTitle)
        }
        if (elementType != null) {
            params.putString("owner", elementType)
        }

        firebaseAnalytics?.logEvent("access_$key", params)
        EventLogger.trackEvent("access_$key", bundleToMap(params))
    }

    override fun showErrorText(s: String) {
        val params = Bundle()
        params.putString("date", s)
        firebaseAnalytics?.logEvent("select_date", params)
        EventLogger.trackEvent("select_date", bundleToMap(params))
    }

    override fun openLinkWithTitle(s: String, placeholderId: String) {
        logContentEvent("share", placeholderId, s)
    }

    override fun showMessageText(placeholderId: String) {
        logContentEvent("rent", placeholderId)
    }

    override fun storeRating(value: String, hasEpisodes: Boolean, rating: Int) {
        val params = Bundle()
        params.putString("content_id", value)
        params.putString("content_type", if (hasEpisodes) "series" else "movie")
        // "state" is an Int here, unlike the "true"/"false" strings used in other events.
        params.putInt("state", rating)
        firebaseAnalytics?.logEvent("rate", params)
        EventLogger.trackEvent("rate", bundleToMap(params))
    }

    override fun openSettings() {
        logContentEvent("cast_menu")
    }

    override fun openHelp() {
        logContentEvent("cast_connect")
    }

    override fun finishActivity() {
        logContentEvent("cast_disconnect")
    }

    override fun shareContent(query: String, value: String) {
        val params = Bundle()
        params.putString("search_query", query)
        // value is itself the event name.
        firebaseAnalytics?.logEvent(value, params)
        EventLogger.trackEvent(value, bundleToMap(params))
    }

    override fun openSearchWith(assetId: String) {
        val params = Bundle()
        params.putString("action", assetId)
        firebaseAnalytics?.logEvent("click_banner", params)
        EventLogger.trackEvent("click_banner", bundleToMap(params))
    }

    override fun openSection(assetId: String, isFavorite: Boolean) {
        val params = Bundle()
        params.putString("content_id", assetId)
        params.putString("state", java.lang.Boolean.toString(isFavorite))
        firebaseAnalytics?.logEvent("subtitles", params)
        EventLogger.trackEvent("subtitles", bundleToMap(params))

    }

    override fun openProfile(placeholderId: String) {
        logContentEvent("swipe_zap", placeholderId)
    }

    override fun openFaq(assetId: String) {
        logContentEvent("zap", assetId)
    }

    override fun requestPermission() {
        logContentEvent("stop")
    }

    override fun openHome() {
        logContentEvent("pause")
    }

    override fun openGuide() {
        logContentEvent("resume")
    }

    override fun openChannels() {
        logContentEvent("volume")
    }

    override fun openRecordings() {
        logContentEvent("quality")
    }

    override fun openMyAccount(type: String) {
        logContentEvent("more", type)
    }

    override fun openPlayback() {
        logContentEvent("open_edit_mode")
    }

    override fun openCatchup() {
        logContentEvent("delete_all_selected")
    }

    override fun openReplay() {
        logContentEvent("show_tips")
    }

    override fun openLegalPage(legalPage: LegalPage) {
        logContentEvent("access_web_page", null, legalPage.typeName)
    }

    override fun showMessage(numberOfDevices: Int) {
        // The count is sent as a string content_id: 3 becomes "3".
        logContentEvent("select_introduction_page", "$numberOfDevices")
    }

    override fun openSeries() {
        logContentEvent("skip")
    }

    override fun openMovies() {
        logContentEvent("back")
    }

    override fun openPrograms() {
        logContentEvent("remove_connected_device")
    }

    override fun openReminders() {
        logContentEvent("try_to_connect")
    }

    override fun trackEventWithValue(id: String, value: String) {
        logContentEvent("root_detection", id, value)
    }

    override fun reportError(e: Exception, contentId: String, watchWith: String) {
        val params = Bundle()
        // Class.toString() includes a "class " prefix, e.g. "class java.io.IOException".
        params.putString("error_type", e.javaClass.toString())

        // error_mess is left out when the exception has no message.
        if (e.message != null) {
            params.putString("error_mess", e.message)
        }

        params.putString("content_id", contentId)
        params.putString("content_type", watchWith)

        firebaseAnalytics?.logEvent("player_error", params)
        EventLogger.trackEvent("player_error", bundleToMap(params))
    }

    override fun setMenuEnabled(value: Boolean) {
        val params = Bundle()
        params.putString("logged_in", java.lang.Boolean.toString(value))
        firebaseAnalytics?.logEvent("logged_in", params)
        EventLogger.trackEvent("logged_in", bundleToMap(params))
    }

    override fun setFullscreen(value: Boolean) {
        val params = Bundle()
        params.putString("is_by_phone_number", java.lang.Boolean.toString(value))
        firebaseAnalytics?.logEvent("send_authentication_code", params)
        EventLogger.trackEvent("send_authentication_code", bundleToMap(params))

    }

    override fun openAccount() {
        logContentEvent("login_with_username")
    }

    override fun setAudioMuted(value: Boolean) {
        logContentEvent(if (value) "sms_permission_granted" else "sms_permission_declined")
    }

    override fun openSubscription() {
        logContentEvent("sms_msisdn_error")
    }

    override fun openKids() {
        logContentEvent("sms_authenticate")
    }

    override fun openDrawer() {
        logContentEvent("resend_code")
    }

    override fun openSearch() {
        logContentEvent("code_entered_automatically")
    }

    override fun restartApp() {
        logContentEvent("sms_code_error")
    }

    override fun setScreenOn(value: Boolean) {
        logContentEvent(if (value) "pg_enable" else "pg_disable")
    }

    override fun showNotification(pgLevel: Int) {
        logContentEvent("pg_set_level", "$pgLevel")
    }
}
