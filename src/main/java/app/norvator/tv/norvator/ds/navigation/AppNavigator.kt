package app.norvator.tv.norvator.ds.navigation

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.datasource.AppPreferences

/**
 * Holds navigation entry points.
 */
interface AppNavigator {
    fun startActivity(activity: Activity)
    fun launchFrom(context: Context, sp: AppPreferences)
    fun showDialog(activity: Activity, activityName: String)
    fun presentDialog(activity: Activity, activityName: String)
    fun setVisible(value: Boolean)
    fun isAvailable(): Boolean
    fun openUrl(tabTitle: String)
    fun goBack()
    fun closeScreen()
    fun refresh()
    fun openLink(selectedTitle: String)
    fun showTitle(selectedTitle: String)
    fun openWebPage(id: String, type: String, isPaid: Boolean)
    fun openContentByName(watchWith: ContentType, name: String)
    fun trackEvent(id: String)
    fun clearCache()
    fun showLoading()
    fun hideLoading()
    fun logout()
    fun removePage(pageId: String)
    fun openContentWithFlag(watchWith: ContentType, id: String, isFavorite: Boolean)
    fun openContentPage(watchWith: ContentType, id: String, isReminderSet: Boolean)
    fun openContentDetail(watchWith: ContentType, assetId: Long, channelId: Long, isRecordingSet: Boolean)
    fun openContentById(watchWith: ContentType, channel: Long, s: String, isReminderSet: Boolean)
    fun setProgressVisible(value: Boolean)
    fun setHeaderVisible(value: Boolean)
    fun openUrlWithTitle(title: String, s: String)
    fun showErrorText(s: String)
    fun openLinkWithTitle(s: String, placeholderId: String)
    fun showMessageText(placeholderId: String)
    fun storeRating(value: String, hasEpisodes: Boolean, rating: Int)
    fun openSettings()
    fun openHelp()
    fun finishActivity()
    fun shareContent(query: String, value: String)
    fun openSearchWith(assetId: String)
    fun openSection(assetId: String, isFavorite: Boolean)
    fun openProfile(placeholderId: String)
    fun openFaq(assetId: String)
    fun requestPermission()
    fun openHome()
    fun openGuide()
    fun openChannels()
    fun openRecordings()
    fun openMyAccount(type: String)
    fun openPlayback()
    fun openCatchup()
    fun openReplay()
    fun openLegalPage(legalPage: LegalPage)
    fun showMessage(numberOfDevices: Int)
    fun openSeries()
    fun openMovies()
    fun openPrograms()
    fun openReminders()
    fun trackEventWithValue(id: String, value: String)
    fun reportError(e: Exception, contentId: String, watchWith: String)
    fun setMenuEnabled(value: Boolean)
    fun setFullscreen(value: Boolean)
    fun openAccount()
    fun setAudioMuted(value: Boolean)
    fun openSubscription()
    fun openKids()
    fun openDrawer()
    fun openSearch()
    fun restartApp()
    fun setScreenOn(value: Boolean)
    fun showNotification(pgLevel: Int)

    /**
     * Each typeName is the string form of its constant and is not derived from the enum name.
     * RECORDING maps to the plural "recordings" while the others are singular, so match on
     * typeName, not on name.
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
     * The typeName strings differ from the constant names, as with POLICY to "privacypol" and
     * OPEN_SOURCE_LIBS to "opensource", so look pages up by typeName.
     */
    enum class LegalPage(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource")
    }
}
