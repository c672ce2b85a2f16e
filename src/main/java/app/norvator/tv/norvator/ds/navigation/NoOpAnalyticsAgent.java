/*
 * Implements AppNavigator as an analytics agent that records nothing. Every method has an empty
 * body except isTrackingEnabled, which returns false. AppDependenciesModule picks it when
 * FlavorConstants.isFeatureStats is false, so callers can log events unconditionally without null
 * checks or branching. It keeps no state and holds no references, so one shared instance can serve
 * any number of activities.
 */
package app.norvator.tv.norvator.ds.navigation;

import android.app.Activity;
import android.content.Context;

import app.norvator.tv.norvator.datasource.AppPreferences;

public class NoOpAnalyticsAgent implements AppNavigator {
    /**
     * DefaultAppDependencies.getActivityAnalyticsAgent calls this when isFirebase is true, so with
     * this agent that path has no effect.
     */
    @Override
    public void start(Activity activity) {

    }

    @Override
    public void logActivityStart(Activity context, String message) {

    }

    @Override
    public void logOnPause(Activity context, String message) {

    }

    /**
     * The flag passed in is dropped, so isTrackingEnabled keeps returning false after any call
     * here.
     */
    @Override
    public void setTrackingEnabled(boolean isVisible) {

    }

    /**
     * Returning false tells any caller that checks this flag that tracking is off, whatever
     * setTrackingEnabled was given.
     */
    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void logSelectTab(String url) {

    }

    @Override
    public void logRatingPopupLater() {

    }

    @Override
    public void logRatingPopupYes() {

    }

    @Override
    public void logRatingPopupNever() {

    }

    @Override
    public void logAccessPage(String selected) {

    }

    @Override
    public void logPin(String title) {

    }

    @Override
    public void logPlay(String title, String url, boolean allowSso) {

    }

    @Override
    public void logAccessViewAllPage(String loadVideo) {

    }

    @Override
    public void logLoginPrompt() {

    }

    @Override
    public void logSubscriptionPrompt() {

    }

    @Override
    public void logSubscriptionClose() {

    }

    @Override
    public void logLogout() {

    }

    @Override
    public void logDeleteStopMarker(String page) {

    }

    @Override
    public void logIsFavourite(ContentType contentType, String flag, boolean withHeader) {

    }

    @Override
    public void logIsReminder(ContentType contentType, String ownerId, boolean decorated) {

    }

    /**
     * Two overloads share this name, one taking two longs and one taking a long and a String key.
     * Both ignore their arguments.
     */
    @Override
    public void logIsRecordings(ContentType contentType, long neExtra,long genre, boolean addToStack) {

    }

    @Override
    public void logIsRecordings(ContentType contentType, long value, String key, boolean addToStack) {

    }

    @Override
    public void logIsAllSelectedToRemove(boolean visible) {

    }

    @Override
    public void logIsBlockedOnCellular(boolean isHeaderVisible) {

    }

    @Override
    public void logAccessWithGenre(String url, String title) {

    }

    @Override
    public void logSelectDate(String msg) {

    }

    @Override
    public void logShare(String url, String title) {

    }

    @Override
    public void logRent(String msg) {

    }

    @Override
    public void logRate(String sectionTitle, boolean details, int position) {

    }

    @Override
    public void logCastMenu() {

    }

    @Override
    public void logCastConnect() {

    }

    @Override
    public void logCastDisconnect() {

    }

    @Override
    public void logSearchQuery(String subject, String body) {

    }

    @Override
    public void logClickBanner(String searchText) {

    }

    @Override
    public void logSubtitles(String sectionTitle, boolean vertical) {

    }

    @Override
    public void logSwipeZap(String profileName) {

    }

    @Override
    public void logZap(String accountId) {

    }

    @Override
    public void logStop() {

    }

    @Override
    public void logPause() {

    }

    @Override
    public void logResume() {

    }

    @Override
    public void logVolume() {

    }

    @Override
    public void logQuality() {

    }

    @Override
    public void logMore(String title) {

    }

    @Override
    public void logOpenEditMode() {

    }

    @Override
    public void logDeleteAllSelected() {

    }

    @Override
    public void logShowTips() {

    }

    /**
     * The LegalPage value is ignored like every other argument.
     */
    @Override
    public void logAccessWebPage(LegalPage legalPage) {

    }

    @Override
    public void logSelectIntroductionPage(int messageId) {

    }

    @Override
    public void logSkip() {

    }

    @Override
    public void logBack() {

    }

    @Override
    public void logRemoveConnectedDevice() {

    }

    @Override
    public void logTryToConnect() {

    }

    /**
     * Root-detection events are discarded here as well, so nothing about them is recorded through
     * this agent.
     */
    @Override
    public void logRootDetection(String eventTypeName, String eventValue) {

    }

    /**
     * The exception is neither logged nor rethrown, so player errors passed here are visible only
     * if the caller reports them some other way.
     */
    @Override
    public void logPlayerError(Exception e, String message, String subMessage) {

    }

    @Override
    public void logSendAuthenticationCode(boolean explicitOpen) {

    }

    @Override
    public void logLoginWithUsername() {

    }

    @Override
    public void logSmsPermission(boolean mute) {

    }

    @Override
    public void logSmsMsisdnError() {

    }

    @Override
    public void logSmsAuthenticate() {

    }

    @Override
    public void logResendCode() {

    }

    @Override
    public void logCodeEnteredAutomatically() {

    }

    @Override
    public void logSmsCodeError() {

    }

    @Override
    public void logPgEnableOrDisable(boolean keepScreenOn) {

    }

    @Override
    public void logPgSetLevel(int messageResId) {

    }

    @Override
    public void logAccessDetailsPage(ContentType contentType, String name) {

    }

    /**
     * DefaultAppDependencies.reset calls init with the app context and preferences. This agent
     * ignores both, so reset has no effect with it.
     */
    @Override
    public void init(Context context, AppPreferences appPreferences) {

    }

    /**
     * Login state changes are ignored too, and no method here touches the preferences or context
     * it may be given.
     */
    @Override
    public void logLoggedIn(boolean isEnabled) {

    }
}
