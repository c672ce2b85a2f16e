/*
 * Declares the logging hooks the app calls through, plus two nested enums that carry the strings
 * for content types and legal pages. Every method returns Unit except isTrackingEnabled, so a call
 * hands nothing back to the caller. From outside, the enums are named AppNavigator.ContentType and
 * AppNavigator.LegalPage.
 */
package app.norvator.tv.norvator.ds.navigation

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.datasource.AppPreferences

/**
 * Holds the analytics hooks; despite the type's name, nothing here navigates. Each logX method
 * sends the event x, e.g. logSelectTab sends "select_tab" and logIsFavourite "is_favourite".
 * logAccessPage, logAccessWithGenre and logSearchQuery take the event name from a parameter, and
 * logSmsPermission and logPgEnableOrDisable pick one of two events. start, init and
 * setTrackingEnabled set the tracker up. AnalyticsTracker has the event names and parameter keys.
 */
interface AppNavigator {
    fun start(activity: Activity)
    fun init(context: Context, sp: AppPreferences)
    fun logActivityStart(activity: Activity, activityName: String)
    fun logOnPause(activity: Activity, activityName: String)
    fun setTrackingEnabled(enabled: Boolean)
    fun isTrackingEnabled(): Boolean
    fun logSelectTab(tabTitle: String)
    fun logRatingPopupLater()
    fun logRatingPopupYes()
    fun logRatingPopupNever()
    fun logAccessPage(selectedTitle: String)
    fun logPin(selectedTitle: String)
    fun logPlay(id: String, type: String, isCasting: Boolean)
    fun logAccessDetailsPage(contentType: ContentType, name: String)
    fun logAccessViewAllPage(id: String)
    fun logLoginPrompt()
    fun logSubscriptionPrompt()
    fun logSubscriptionClose()
    fun logLogout()
    fun logDeleteStopMarker(contentId: String)
    fun logIsFavourite(contentType: ContentType, id: String, isFavorite: Boolean)
    fun logIsReminder(contentType: ContentType, id: String, isReminderSet: Boolean)
    /**
     * This is overloaded with the next declaration, and Kotlin picks between them by the third
     * argument's type. For example, logIsRecordings(ContentType.RECORDING, 5L, 7L, true) resolves
     * here, while passing a String third resolves to the other.
     */
    fun logIsRecordings(contentType: ContentType, assetId: Long, channelId: Long, isRecordingSet: Boolean)
    /**
     * Here the Long comes second as channel, whereas the overload above takes the asset id second
     * and the channel id third.
     */
    fun logIsRecordings(contentType: ContentType, channel: Long, s: String, isRecordingSet: Boolean)
    fun logIsAllSelectedToRemove(value: Boolean)
    fun logIsBlockedOnCellular(value: Boolean)
    fun logAccessWithGenre(title: String, s: String)
    fun logSelectDate(date: String)
    /**
     * contentType is a plain String here and in logRootDetection and logPlayerError, so nothing
     * ties these calls to ContentType's values.
     */
    fun logShare(contentType: String, contentId: String)
    fun logRent(contentId: String)
    fun logRate(contentId: String, hasEpisodes: Boolean, rating: Int)
    fun logCastMenu()
    fun logCastConnect()
    fun logCastDisconnect()
    fun logSearchQuery(query: String, eventName: String)
    fun logClickBanner(action: String)
    fun logSubtitles(assetId: String, state: Boolean)
    fun logSwipeZap(contentId: String)
    fun logZap(contentId: String)
    fun logStop()
    fun logPause()
    fun logResume()
    fun logVolume()
    fun logQuality()
    fun logMore(contentId: String)
    fun logOpenEditMode()
    fun logDeleteAllSelected()
    fun logShowTips()
    fun logAccessWebPage(legalPage: LegalPage)
    fun logSelectIntroductionPage(page: Int)
    fun logSkip()
    fun logBack()
    fun logRemoveConnectedDevice()
    fun logTryToConnect()
    fun logRootDetection(contentId: String, contentType: String)
    /**
     * This takes Exception, so a Throwable that is not an Exception, such as an Error, cannot be
     * passed without wrapping.
     */
    fun logPlayerError(e: Exception, contentId: String, contentType: String)
    fun logLoggedIn(loggedIn: Boolean)
    fun logSendAuthenticationCode(isByPhoneNumber: Boolean)
    fun logLoginWithUsername()
    fun logSmsPermission(granted: Boolean)
    fun logSmsMsisdnError()
    fun logSmsAuthenticate()
    fun logResendCode()
    fun logCodeEnteredAutomatically()
    fun logSmsCodeError()
    fun logPgEnableOrDisable(enabled: Boolean)
    fun logPgSetLevel(pgLevel: Int)

    /**
     * typeName is the string form, and it does not always equal the lowercased constant. For
     * RECORDING, name.lowercase() gives "recording" where typeName gives "recordings".
     */
    enum class ContentType(val typeName: String) {
        MOVIE("movie"),

        CATCHUP("catchup"),

        SERIES("series"),

        PROGRAM("program"),

        CHANNEL("channel"),

        REMINDER("reminder"),

        RECORDING("recordings"),
    }

    /**
     * Here too typeName departs from the constant names, e.g. POLICY is "privacypol" and
     * OPEN_SOURCE_LIBS is "opensource".
     */
    enum class LegalPage(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource")
    }
}
