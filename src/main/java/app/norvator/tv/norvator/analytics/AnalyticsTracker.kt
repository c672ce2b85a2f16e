/*
 * Implements the AppNavigator analytics hooks by turning each call into a named event with a
 * Bundle of parameters. Each event goes to Firebase Analytics and, converted to a string map, to
 * EventLogger. start must run first to obtain the Firebase instance. init then reads login and
 * debug flags from AppPreferences, may start the Crashlytics kit, and in debug mode sends a hashed
 * device id. Most hooks delegate to logContentEvent or logStateEvent, which build the content_id,
 * content_type and state parameters; the rest build their Bundle inline.
 */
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
 * Sends each analytics hook to Firebase Analytics and to EventLogger under the same event name.
 * Event names and parameter keys are what reports group by, so renaming one splits its data.
 */
class AnalyticsTracker : AppNavigator {
    /**
     * Null until start runs. Every Firebase call uses ?., so events before then are
     * skipped for Firebase but still reach EventLogger.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Starts true. init overwrites it from login state and setTrackingEnabled overwrites it later.
     * The logEvent calls in this class never read it; only kit start and isTrackingEnabled do.
     */
    private var shouldSendStats = true

    /**
     * Until this runs, every hook still reaches EventLogger but sends nothing to Firebase;
     * getInstance is given the activity as its Context.
     */
    override fun start(activity: Activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    }

    /**
     * Reads login state on every call. Debug mode triggers sendDeviceId, which reaches Firebase
     * only if start has already run.
     */
    override fun init(context: Context, sp: AppPreferences) {
        shouldSendStats = sp.isLoggedIn()

        // the build type is compiled in as a constant
        if (shouldSendStats && "release" != "dev") {
            // Runs only when logged in at launch. A later setTrackingEnabled(true) does not start
            // the kit.
            Fabric.with(context, CrashlyticsCore())
        }

        // The device-id event depends only on debug mode, not on shouldSendStats.
        if (sp.isDebugMode()) {
            sendDeviceId(context)
        }
    }

    /**
     * Copies every key with getString into a plain map so EventLogger receives the same parameters
     * as Firebase; an empty Bundle gives an empty map.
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
        var deviceId: String? = context.getSharedPreferences("capptain.deviceid", Context.MODE_PRIVATE).getString("deviceID", null)

        // With no stored id and no ANDROID_ID, deviceId stays null and nothing is sent.
        if (deviceId == null) {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId != null) {
                try {
                    val digest = MessageDigest.getInstance("MD5")
                    // Brand, model and ANDROID_ID are joined with no separator, so the same three
                    // values always hash to the same id.
                    val source = Build.BRAND + Build.MODEL + androidId
                    digest.update(source.toByteArray())

                    val messageDigest = digest.digest()

                    // Builds lowercase hex with two characters per byte, so the 16-byte MD5 digest
                    // becomes a 32-character string.
                    val hexString = StringBuilder(messageDigest.size * 2)
                    for (aMessageDigest in messageDigest) {
                        // Masking with 0xFF stops negative bytes from sign-extending, and values
                        // below 0x10 get a leading zero. For example, byte 0x0A becomes "0a" and
                        // byte -1 becomes "ff".
                        if (aMessageDigest.toLong() and 0xFF < 0x10) hexString.append("0")
                        hexString.append(Integer.toHexString(aMessageDigest.toLong().and(0xFF).toInt()))
                    }
                    deviceId = hexString.toString()
                } catch (ex: NoSuchAlgorithmException) {
                    ex.printStackTrace()
                }
            }
        }


        // The id goes out as uid_capp in an app_info event to both sinks.
        if (deviceId != null) {
            val params = Bundle()
            params.putString("uid_capp", deviceId)

            firebaseAnalytics?.logEvent("app_info", params)
            EventLogger.trackEvent("app_info", bundleToMap(params))

        }
    }

    /**
     * Firebase records a current screen rather than an event, while EventLogger receives the name
     * in its extra argument with no map.
     */
    override fun logActivityStart(activity: Activity, activityName: String) {
        firebaseAnalytics?.setCurrentScreen(activity, activityName, null)
        EventLogger.trackEvent("activityStart", null, activityName)
    }

    /**
     * The two sinks carry the name differently: Firebase gets it as item_name, while EventLogger
     * gets it as extra with a null map.
     */
    override fun logOnPause(activity: Activity, activityName: String) {
        val params = Bundle()
        params.putString("item_name", activityName)
        firebaseAnalytics?.logEvent("OnPause", params)
        EventLogger.trackEvent("OnPause", null, activityName)
    }

    /**
     * The is_shouldSendStats event is logged while the previous Firebase collection setting still
     * applies. Only afterwards are Firebase and EventLogger switched to the new value.
     */
    override fun setTrackingEnabled(enabled: Boolean) {
        shouldSendStats = enabled

        logSendStatsChange(enabled)
        firebaseAnalytics?.setAnalyticsCollectionEnabled(shouldSendStats)
        EventLogger.setTrackingEnabled(enabled)
    }

    override fun isTrackingEnabled(): Boolean {
        return shouldSendStats
    }

    override fun logSelectTab(tabTitle: String) {
        val params = Bundle()
        params.putString("tab", tabTitle)
        firebaseAnalytics?.logEvent("select_tab", params)
        EventLogger.trackEvent("select_tab", bundleToMap(params))

    }

    /**
     * Attaches at most one parameter, and contentId wins over contentType. For example,
     * logShare("movie", "42") sends share with content_id=42 only. With neither value, Firebase
     * gets a null Bundle and EventLogger a null map.
     */
    private fun logContentEvent(eventName: String, contentId: String? = null, contentType: String? = null) {
        var params: Bundle? = Bundle()
        if (contentId != null) {
            params?.putString("content_id", contentId)
        } else if (contentType != null) {
            params?.putString("content_type", contentType)
        } else {
            params = null
        }

        firebaseAnalytics?.logEvent(eventName, params)
        EventLogger.trackEvent(eventName, if (params != null) bundleToMap(params) else null)
    }

    override fun logRatingPopupLater() {
        logContentEvent("rating_popup_later")
    }

    override fun logRatingPopupYes() {
        logContentEvent("rating_popup_yes")
    }

    override fun logRatingPopupNever() {
        logContentEvent("rating_popup_never")
    }

    override fun logAccessPage(selectedTitle: String) {
        // The title becomes part of the event name, so "Home" gives access_Home and each distinct
        // title is a separate event.
        logContentEvent("access_$selectedTitle")
    }

    override fun logPin(selectedTitle: String) {
        logContentEvent("pin_$selectedTitle")
    }

    override fun logPlay(id: String, type: String, isCasting: Boolean) {
        // Built inline because it sends id, type and casting together, while logContentEvent keeps
        // only one of id or type.
        val params = Bundle()
        params.putString("content_id", id)
        params.putString("content_type", type)
        // The "casting" key carries isCasting as "true" or "false".
        params.putString("casting", java.lang.Boolean.toString(isCasting))
        firebaseAnalytics?.logEvent("play", params)
        EventLogger.trackEvent("play", bundleToMap(params))

    }

    override fun logAccessDetailsPage(contentType: ContentType, name: String) {
        // name is never null here, so logContentEvent drops contentType.typeName and sends only
        // content_id.
        logContentEvent("access_details_page", name, contentType.typeName)
    }

    override fun logAccessViewAllPage(id: String) {
        val params = Bundle()
        params.putString("content_id", id)
        firebaseAnalytics?.logEvent("access_viewall_page", params)
        EventLogger.trackEvent("access_viewall_page", bundleToMap(params))

    }

    override fun logLoginPrompt() {
        logContentEvent("login_prompt")
    }

    override fun logSubscriptionPrompt() {
        logContentEvent("subscription_prompt")
    }

    override fun logSubscriptionClose() {
        logContentEvent("subscription_close")
    }

    override fun logLogout() {
        logContentEvent("logout")
    }

    override fun logDeleteStopMarker(contentId: String) {
        logContentEvent("delete_stopmarker", contentId)
    }

    /**
     * Unlike logContentEvent, it keeps both optional keys when present and always adds state, so
     * the Bundle is never empty. The name gets an is_ prefix: "favourite" with true gives
     * is_favourite with content_type, content_id and state=true.
     */
    private fun logStateEvent(name: String, contentType: String?, contentId: String?, state: Boolean) {
        val params = Bundle()

        if (contentId != null) {
            params.putString("content_id", contentId)
        }

        if (contentType != null) {
            params.putString("content_type", contentType)
        }

        params.putString("state", java.lang.Boolean.toString(state))

        firebaseAnalytics?.logEvent("is_$name", params)
        EventLogger.trackEvent("is_$name", bundleToMap(params))
    }

    override fun logIsFavourite(contentType: ContentType, id: String, isFavorite: Boolean) {
        logStateEvent("favourite", contentType.typeName, id, isFavorite)
    }

    override fun logIsReminder(contentType: ContentType, id: String, isReminderSet: Boolean) {
        logStateEvent("reminder", contentType.typeName, id, isReminderSet)
    }

    override fun logIsRecordings(contentType: ContentType, assetId: Long, channelId: Long, isRecordingSet: Boolean) {
        // The id joins both numbers with a comma, so asset 10 on channel 5 gives content_id
        // "10,5".
        logStateEvent("recordings", contentType.typeName, "$assetId,$channelId", isRecordingSet)
    }

    override fun logIsRecordings(contentType: ContentType, channel: Long, s: String, isRecordingSet: Boolean) {
        // The same is_recordings event as the overload above, with a String second key part.
        logStateEvent("recordings", contentType.typeName, "$channel,$s", isRecordingSet)
    }

    override fun logIsAllSelectedToRemove(value: Boolean) {
        logStateEvent("all_selected_to_remove", null, null, value)
    }


    private fun logSendStatsChange(value: Boolean) {
        // Called only from setTrackingEnabled in this class, and it produces the
        // is_shouldSendStats event.
        logStateEvent("shouldSendStats", null, null, value)
    }

    override fun logIsBlockedOnCellular(value: Boolean) {
        logStateEvent("blockedoncellular", null, null, value)
    }

    /**
     * The second argument picks the event name and the title becomes the genre, with no owner. For
     * example, ("Drama", "movies") sends access_movies with genre=Drama.
     */
    override fun logAccessWithGenre(title: String, s: String) {
        logAccessEvent(title, null, s)
    }

    /**
     * Has no override, so it is not an AppNavigator hook, but it is public, so code holding this
     * class directly can also pass owner. With both values null it sends an empty Bundle rather
     * than a null one.
     */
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

    override fun logSelectDate(date: String) {
        val params = Bundle()
        params.putString("date", date)
        firebaseAnalytics?.logEvent("select_date", params)
        EventLogger.trackEvent("select_date", bundleToMap(params))
    }

    override fun logShare(contentType: String, contentId: String) {
        logContentEvent("share", contentId, contentType)
    }

    override fun logRent(contentId: String) {
        logContentEvent("rent", contentId)
    }

    /**
     * Here state holds the rating as an int, unlike the "true"/"false" strings elsewhere.
     * content_type is derived from hasEpisodes, giving "series" when true and "movie" otherwise.
     */
    override fun logRate(contentId: String, hasEpisodes: Boolean, rating: Int) {
        val params = Bundle()
        params.putString("content_id", contentId)
        params.putString("content_type", if (hasEpisodes) "series" else "movie")
        params.putInt("state", rating)
        firebaseAnalytics?.logEvent("rate", params)
        EventLogger.trackEvent("rate", bundleToMap(params))
    }

    override fun logCastMenu() {
        logContentEvent("cast_menu")
    }

    override fun logCastConnect() {
        logContentEvent("cast_connect")
    }

    override fun logCastDisconnect() {
        logContentEvent("cast_disconnect")
    }

    /**
     * The caller chooses the event name, so the same search_query parameter can appear under
     * several events.
     */
    override fun logSearchQuery(query: String, eventName: String) {
        val params = Bundle()
        params.putString("search_query", query)
        firebaseAnalytics?.logEvent(eventName, params)
        EventLogger.trackEvent(eventName, bundleToMap(params))
    }

    override fun logClickBanner(action: String) {
        val params = Bundle()
        params.putString("action", action)
        firebaseAnalytics?.logEvent("click_banner", params)
        EventLogger.trackEvent("click_banner", bundleToMap(params))
    }

    /**
     * Uses the same state format as logStateEvent but without the is_ prefix, so it is reported as
     * subtitles.
     */
    override fun logSubtitles(assetId: String, state: Boolean) {
        val params = Bundle()
        params.putString("content_id", assetId)
        params.putString("state", java.lang.Boolean.toString(state))
        firebaseAnalytics?.logEvent("subtitles", params)
        EventLogger.trackEvent("subtitles", bundleToMap(params))

    }

    override fun logSwipeZap(contentId: String) {
        logContentEvent("swipe_zap", contentId)
    }

    override fun logZap(contentId: String) {
        logContentEvent("zap", contentId)
    }

    override fun logStop() {
        logContentEvent("stop")
    }

    override fun logPause() {
        logContentEvent("pause")
    }

    override fun logResume() {
        logContentEvent("resume")
    }

    override fun logVolume() {
        logContentEvent("volume")
    }

    override fun logQuality() {
        logContentEvent("quality")
    }

    override fun logMore(contentId: String) {
        logContentEvent("more", contentId)
    }

    override fun logOpenEditMode() {
        logContentEvent("open_edit_mode")
    }

    override fun logDeleteAllSelected() {
        logContentEvent("delete_all_selected")
    }

    override fun logShowTips() {
        logContentEvent("show_tips")
    }

    override fun logAccessWebPage(legalPage: LegalPage) {
        // With contentId null, the page's typeName is sent as content_type.
        logContentEvent("access_web_page", null, legalPage.typeName)
    }

    override fun logSelectIntroductionPage(page: Int) {
        // The page is sent as a string content_id: 3 becomes "3".
        logContentEvent("select_introduction_page", "$page")
    }

    override fun logSkip() {
        logContentEvent("skip")
    }

    override fun logBack() {
        logContentEvent("back")
    }

    override fun logRemoveConnectedDevice() {
        logContentEvent("remove_connected_device")
    }

    override fun logTryToConnect() {
        logContentEvent("try_to_connect")
    }

    override fun logRootDetection(contentId: String, contentType: String) {
        // contentId is a non-null String, so logContentEvent sends only content_id and contentType
        // is not included.
        logContentEvent("root_detection", contentId, contentType)
    }

    /**
     * error_type is the Class toString, such as "class java.io.IOException", and error_mess is
     * added only when the exception has a message.
     */
    override fun logPlayerError(e: Exception, contentId: String, contentType: String) {
        val params = Bundle()
        params.putString("error_type", e.javaClass.toString())

        if (e.message != null) {
            params.putString("error_mess", e.message)
        }

        params.putString("content_id", contentId)
        params.putString("content_type", contentType)

        firebaseAnalytics?.logEvent("player_error", params)
        EventLogger.trackEvent("player_error", bundleToMap(params))
    }

    override fun logLoggedIn(loggedIn: Boolean) {
        val params = Bundle()
        params.putString("logged_in", java.lang.Boolean.toString(loggedIn))
        firebaseAnalytics?.logEvent("logged_in", params)
        EventLogger.trackEvent("logged_in", bundleToMap(params))
    }

    override fun logSendAuthenticationCode(isByPhoneNumber: Boolean) {
        val params = Bundle()
        params.putString("is_by_phone_number", java.lang.Boolean.toString(isByPhoneNumber))
        firebaseAnalytics?.logEvent("send_authentication_code", params)
        EventLogger.trackEvent("send_authentication_code", bundleToMap(params))

    }

    override fun logLoginWithUsername() {
        logContentEvent("login_with_username")
    }

    override fun logSmsPermission(granted: Boolean) {
        // The outcome is encoded in the event name itself, and the event has no parameters.
        logContentEvent(if (granted) "sms_permission_granted" else "sms_permission_declined")
    }

    override fun logSmsMsisdnError() {
        logContentEvent("sms_msisdn_error")
    }

    override fun logSmsAuthenticate() {
        logContentEvent("sms_authenticate")
    }

    override fun logResendCode() {
        logContentEvent("resend_code")
    }

    override fun logCodeEnteredAutomatically() {
        logContentEvent("code_entered_automatically")
    }

    override fun logSmsCodeError() {
        logContentEvent("sms_code_error")
    }

    override fun logPgEnableOrDisable(enabled: Boolean) {
        // As with the SMS permission hook, the flag picks between two parameterless event names.
        logContentEvent(if (enabled) "pg_enable" else "pg_disable")
    }

    override fun logPgSetLevel(pgLevel: Int) {
        // The level is sent as content_id text, so level 12 becomes "12".
        logContentEvent("pg_set_level", "$pgLevel")
    }
}
