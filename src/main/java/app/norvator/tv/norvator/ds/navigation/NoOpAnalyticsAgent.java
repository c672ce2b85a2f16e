package app.norvator.tv.norvator.ds.navigation;

import android.app.Activity;
import android.content.Context;

import app.norvator.tv.norvator.datasource.AppPreferences;

public class NoOpAnalyticsAgent implements AppNavigator {
    @Override
    public void startActivity(Activity activity) {

    }

    @Override
    public void showDialog(Activity context, String message) {

    }

    @Override
    public void presentDialog(Activity context, String message) {

    }

    @Override
    public void setVisible(boolean isVisible) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void goBack() {

    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void openLink(String selected) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void openWebPage(String title, String url, boolean allowSso) {

    }

    @Override
    public void trackEvent(String loadVideo) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void removePage(String page) {

    }

    @Override
    public void openContentWithFlag(ContentType contentType, String flag, boolean withHeader) {

    }

    @Override
    public void openContentPage(ContentType contentType, String ownerId, boolean decorated) {

    }

    @Override
    public void openContentDetail(ContentType contentType, long neExtra,long genre, boolean addToStack) {

    }

    @Override
    public void openContentById(ContentType contentType, long value, String key, boolean addToStack) {

    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void setHeaderVisible(boolean isHeaderVisible) {

    }

    @Override
    public void openUrlWithTitle(String url, String title) {

    }

    @Override
    public void showErrorText(String msg) {

    }

    @Override
    public void openLinkWithTitle(String url, String title) {

    }

    @Override
    public void showMessageText(String msg) {

    }

    @Override
    public void storeRating(String sectionTitle, boolean details, int position) {

    }

    @Override
    public void openSettings() {

    }

    @Override
    public void openHelp() {

    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void shareContent(String subject, String body) {

    }

    @Override
    public void openSearchWith(String searchText) {

    }

    @Override
    public void openSection(String sectionTitle, boolean vertical) {

    }

    @Override
    public void openProfile(String profileName) {

    }

    @Override
    public void openFaq(String accountId) {

    }

    @Override
    public void requestPermission() {

    }

    @Override
    public void openHome() {

    }

    @Override
    public void openGuide() {

    }

    @Override
    public void openChannels() {

    }

    @Override
    public void openRecordings() {

    }

    @Override
    public void openMyAccount(String title) {

    }

    @Override
    public void openPlayback() {

    }

    @Override
    public void openCatchup() {

    }

    @Override
    public void openReplay() {

    }

    @Override
    public void openLegalPage(LegalPage legalPage) {

    }

    @Override
    public void showMessage(int messageId) {

    }

    @Override
    public void openSeries() {

    }

    @Override
    public void openMovies() {

    }

    @Override
    public void openPrograms() {

    }

    @Override
    public void openReminders() {

    }

    @Override
    public void trackEventWithValue(String eventTypeName, String eventValue) {

    }

    @Override
    public void reportError(Exception e, String message, String subMessage) {

    }

    @Override
    public void setFullscreen(boolean explicitOpen) {

    }

    @Override
    public void openAccount() {

    }

    @Override
    public void setAudioMuted(boolean mute) {

    }

    @Override
    public void openSubscription() {

    }

    @Override
    public void openKids() {

    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void openSearch() {

    }

    @Override
    public void restartApp() {

    }

    @Override
    public void setScreenOn(boolean keepScreenOn) {

    }

    @Override
    public void showNotification(int messageResId) {

    }

    @Override
    public void openContentByName(ContentType contentType, String name) {

    }

    @Override
    public void launchFrom(Context context, AppPreferences appPreferences) {

    }

    @Override
    public void setMenuEnabled(boolean isEnabled) {

    }
}
