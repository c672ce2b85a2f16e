package app.norvator.tv.norvator.ds.navigation

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.datasource.AppPreferences

/**
 * Holds navigation entry points.
 */
interface AppNavigator {

    fun launchFrom(context: Context, preferences: AppPreferences)

    fun isAvailable(): Boolean

    fun restartApp()

    fun goBack()

    fun finishActivity()

    fun openMyAccount(type: String?)

    fun openSection(sectionName: String, openBehind: Boolean)
    fun openSectionTab(sectionName: String, openBehind: Boolean, tabIndex: Int)
    fun openPrograms()
    fun openReminders()

    fun openQualitySelection()

    fun openContentPage(type: ContentType, typeId: Long, recordingBlocks: Long, playbackSettings: Boolean)
    fun openContentPageById(type: ContentType, id: Long, channelToOpenAfter: String, autoStart: Boolean)
    fun openContentPageByName(type: ContentType, name: String)
    fun openContentPageWithLocatorType(type: ContentType, id: String, locatorType: Boolean)
    fun openContentPageByLocatorId(type: ContentType, id: String, autoStart: Boolean)
    fun openSettings()
    fun openLegalPage(page: LegalPage)

    fun openCategoryWebPage(id: String, title: String, openAsChannel: Boolean)

    fun openHome()
    fun openTvLive()
    fun openTvGuide()
    fun openReplay()
    fun openRecordings()
    fun openMovies()
    fun openSeries()
    fun openDiscovery()
    fun openSubscriptionPage()
    fun openIntroduction()
    fun openLogin()
    fun logout()
    fun openFaq()
    fun openQrPairing()
    fun openStbPairing()
    fun openFavorites()
    fun openRentals()
    fun openChannelByNumber(number: Int)

    /**
     * Opens an app-specific activity.
     */
    fun openActivity(activityToOpen: Activity)
    fun openLinkFrom(activity: Activity, location: String)
    fun shareFrom(activity: Activity, text: String)

    fun openLink(location: String)
    fun openLinkWithTitle(location: String, title: String)

    // ------ video specific stuff below

    fun openCatchupProgramByLocatorId(id: String?)

    /**
     * The id is nullable here and in openEpisodePageByLocatorId and openChannelVideo, so
     * implementations must accept null.
     */
    fun openSeasonByLocatorId(id: String?, title: String)
    fun openEpisodePageByLocatorId(id: String?, title: String)

    fun openChannelVideo(id: String?)
    fun openChannelPageById(id: String)
    fun openReplayVideoByLocatorId(id: String)

    /**
     * Broadcast video - i.e. no special handling when open from reminder/recording.
     */
    fun openProgramVideoById(programId: String)

    fun openRecordingVideoByLocatorId(id: String)

    // -----------

    fun openSearch()
    fun openSearchWithQuery(query: String)
    fun openProgramPageById(id: String)

    fun openDrawer()
    fun closeDrawer()
    fun reportExceptionAndAlertUser(e: Exception, tag: String, readableMessageForUser: String)
    fun showNoInternetConnection()
    fun showMessage(messageResId: Int)

    fun setDrawerLocked(locked: Boolean)
    fun setToolbarVisible(visible: Boolean)
    fun setFullscreen(fullscreen: Boolean)
    fun setBottomNavigationVisible(visible: Boolean)
    fun setLoading(loading: Boolean)
    fun setBackButtonVisible(visible: Boolean)
    fun setSearchVisible(visible: Boolean)

    fun openUrlToShareProgramToAnotherApp(url: String, title: String)

    /**
     * The key is nullable, so implementations must handle a null key.
     */
    fun removePageFromStack(key: String?)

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
