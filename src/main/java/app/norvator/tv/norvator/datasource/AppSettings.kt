/*
 * Stores the app's settings, login credentials, PIN lockout counters and cached server data in
 * Android SharedPreferences, behind the AppPreferences interface. Most values live in one main
 * file named by sharedPrefsName, while several flags and ids each get their own file named after
 * their key. Setters write with apply(), so the in-memory value changes at once and the disk write
 * happens later. Structured values are kept as JSON strings, LoggedDevice through Moshi and
 * DataGen through Gson. Several keys are shared by more than one method, so a write through one
 * method changes what another returns.
 */
package app.norvator.tv.norvator.datasource

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.norvator.tv.norvator.ds.models.DataGen
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.models.login.PairHash
import com.squareup.moshi.Moshi
import com.google.gson.Gson
import java.util.Locale

class AppSettings(private val context: Context) : AppPreferences {

    /**
     * Backs isDebugMode as a one-shot flag: it reads true until the first read, which stores
     * false.
     */
    private val kShouldEngagementDeviceIdBeMigrated = "kShouldEngagementDeviceIdBeMigrated"

    /**
     * kSecret and kUnique are written together by savePairHash and removed together by
     * clearCredentials.
     */
    private val kSecret = "kSecret"
    private val kUnique = "kUnique"
    private val kPairingMode = "kPairingMode"
    private val kIntroduction = "kIntroduction"
    private val kASelectedBox = "kASelectedBox"
    private val kDiUrl = "kDiUrl"
    private val kChanGen = "chanGen"
    private val kGoogleAccount = "kGoogleAccount"
    private val kRecEndOverlap = "kRecEndOverlap"

    private val BASE_URL = "baseUrl"
    private val ABOX_NAME = "aboxName"
    private val ABOX_HOST = "aboxHost"

    companion object {
        /**
         * The preferences getter reads this name on every access, so changing it redirects all
         * later main-file reads and writes. Settings kept in their own files are not affected.
         */
        @JvmField
        var sharedPrefsName: String = "kSharedPref"
    }

    /**
     * A fresh lookup on every access. Listeners registered through registerPreferenceListener
     * attach to this main file only.
     */
    override val preferences: SharedPreferences
        get() = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)

    override fun getSchemaVersion(): Int {
        // getSchemaVersion and isAutoLogin both read the kPairingMode key but fall back to
        // different defaults. With nothing stored, this returns 3.
        return preferences.getInt(kPairingMode, 3)
    }

    fun setPairingMode(mode: Int) {
        preferences.edit().putInt(kPairingMode, mode).apply()
    }

    override fun getSessionIdValue(): String {
        return preferences.getString(kGoogleAccount, Build.MODEL ?: "My Android")
    }

    override fun isAutoLogin(): Boolean {
        // Only a stored 0 counts. With nothing stored, the default 1 gives false, and after
        // clearCredentials the stored 3 also gives false.
        return preferences.getInt(kPairingMode, 1) == 0
    }

    override fun setAccessToken(value: String) {
        preferences.edit().putString(kDiUrl, value).apply()
    }

    override fun getLoggedDevice(): LoggedDevice? {
        // An empty string marks "no device". A missing key also yields "" through the default, so
        // both cases return null without parsing.
        val json = preferences.getString(kASelectedBox, "")
        return if (json!!.isEmpty()) {
            null
        } else Moshi.Builder().build().adapter<LoggedDevice>(LoggedDevice::class.java).fromJson(json)
    }

    override fun setLoggedDevice(device: LoggedDevice?) {
        val adapter = Moshi.Builder().build()
            .adapter<LoggedDevice>(LoggedDevice::class.java)
        // clearCredentials calls this with null to drop the selected device.
        preferences.edit().putString(kASelectedBox, adapter.toJson(device)).apply()
    }

    override fun getBaseUrl(): String? {
        // Kept in its own file named "baseUrl" under the same key, so clearCredentials leaves it
        // alone.
        return context.getSharedPreferences(BASE_URL, Context.MODE_PRIVATE).getString(BASE_URL, null)
    }

    override fun setBaseUrl(value: String?) {
        context.getSharedPreferences(BASE_URL, Context.MODE_PRIVATE).edit().putString(BASE_URL, value).apply()
    }

    override fun isFcmRegistered(): Boolean {
        // Stored in a separate file whose name and key are both GCM_TOKEN. It is unrelated to the
        // "firebaseToken" string that getFcmToken reads.
        return context.getSharedPreferences(GCM_TOKEN, Context.MODE_PRIVATE).getBoolean(GCM_TOKEN, false)
    }

    override fun setFcmRegistered(value: Boolean) {
        context.getSharedPreferences(GCM_TOKEN, Context.MODE_PRIVATE).edit().putBoolean(GCM_TOKEN, value).apply()
    }

    override fun getMgmDeviceId(): String? {
        return context.getSharedPreferences("idxId", Context.MODE_PRIVATE).getString("idxId", null)
    }

    override fun setMgmDeviceId(value: String?) {
        context.getSharedPreferences("idxId", Context.MODE_PRIVATE).edit().putString("idxId", value).apply()
    }

    override fun isMobileDataRestricted(): Boolean {
        return context.getSharedPreferences("blockStreamViaCellular", Context.MODE_PRIVATE)
            .getBoolean("blockStreamViaCellular", false)
    }

    override fun setMobileDataRestricted(value: Boolean) {
        context.getSharedPreferences("blockStreamViaCellular", Context.MODE_PRIVATE).edit()
            .putBoolean("blockStreamViaCellular", value).apply()
    }

    // True only on the first call; the flag is stored right away.
    override fun shouldShowIntroduction(): Boolean {
        if (preferences.getBoolean(kIntroduction, false)) {
            return false
        } else {
            preferences.edit().apply {
                putBoolean(kIntroduction, true)
                apply()
            }
            return true
        }

    }

    override fun getRegion(): String {
        // Falls back to the current locale's language code until storeSessionToken has written a
        // value.
        return preferences.getString(PREFERRED_LANGS, Locale.getDefault().language)
    }

    override fun storeSessionToken(timeStamp: Long, lang: String) {
        // The timestamp and language go into one editor, so they become visible together.
        preferences.edit().apply {
            putLong(kChanGen, timeStamp)
            putString(PREFERRED_LANGS, lang)
            apply()
        }
    }

    override fun isExpired(timeStamp: Long): Boolean {
        // True unless the stored kChanGen value equals the argument. With nothing stored, -1 is
        // compared. For example, if 1000 is stored, isExpired(1000) is false and isExpired(2000)
        // is true.
        return preferences.getLong(kChanGen, -1) != timeStamp
    }

    override fun isNotificationsEnabled(): Boolean {
        return context.getSharedPreferences("ctsProfileMatch", Context.MODE_PRIVATE).getBoolean("ctsProfileMatch", false)
    }

    override fun setDebugMode(value: Boolean) {
        context.getSharedPreferences("ctsProfileMatch", Context.MODE_PRIVATE).edit()
            .putBoolean("ctsProfileMatch", value).apply()
        // Each write of the flag also stamps the current time, which getTokenTime returns. The
        // stamp stays 0 until the first setDebugMode call.
        updateCtsProfileMatchTime()
    }

    private fun updateCtsProfileMatchTime() {
        context.getSharedPreferences("ctsProfileMatchTimeStamp", Context.MODE_PRIVATE).edit()
            .putLong("ctsProfileMatchTimeStamp", System.currentTimeMillis()).apply()
    }

    override fun getTokenTime(): Long {
        return context.getSharedPreferences("ctsProfileMatchTimeStamp", Context.MODE_PRIVATE)
            .getLong("ctsProfileMatchTimeStamp", 0)
    }

    override fun isDebugMode(): Boolean {
        // Defaults to true, so the first call on a fresh install returns true and stores false.
        // Every later call returns false. It is independent of the flag written by setDebugMode.
        val result = preferences.getBoolean(kShouldEngagementDeviceIdBeMigrated, true)
        if (result){
            preferences.edit().putBoolean(kShouldEngagementDeviceIdBeMigrated, false).apply()
        }

        return result
    }

    override fun setAutoLogin(value: Boolean) {
        preferences.edit().putBoolean("showQoS", value).apply()
    }

    override fun isOnboarded(): Boolean {
        // Reads back the "showQoS" flag that setAutoLogin writes.
        return preferences.getBoolean("showQoS", false)
    }

    override fun getRetryTime(): Long {
        return preferences.getLong("qos_backoff", 0)
    }

    override fun setRetryTime(timeStamp: Long) {
        preferences.edit().putLong("qos_backoff", timeStamp).apply()
    }


    override fun getRecordingEndOverlap() = preferences.getLong(kRecEndOverlap, 0)

    override fun setEndOverlap(timeStamp: Long) {
        preferences.edit().putLong(kRecEndOverlap, timeStamp).apply()
    }

    override fun getLastPinEntryTime(): Long {
        return preferences.getLong("GraceTimeStamp", 0)
    }

    override fun resetWrongPinCount() {
        // Clears the wrong-PIN count and records now as the grace start that getLastPinEntryTime
        // returns.
        clearPinWrongCounter()
        setPinGraceTimeStamp(System.currentTimeMillis())
    }

    fun setPinGraceTimeStamp(value: Long) {
        preferences.edit().putLong("GraceTimeStamp", value).apply()
    }

    override fun getWrongPinTime(): Long {
        return preferences.getLong("pinWrongTimeStamp", 0)
    }

    override fun saveWrongPinTime() {
        setPinWrongTimeStamp(System.currentTimeMillis())
    }

    fun setPinWrongTimeStamp(value: Long) {
        preferences.edit().putLong("pinWrongTimeStamp", value).apply()
    }

    override fun incrementWrongPinCount() {
        // Read-then-write: a missing counter reads as 0, so the first call stores 1.
        preferences.edit().putLong("pinWrongCounter", 1 + getWrongPinCount()).apply()
    }

    override fun getWrongPinCount(): Long {
        return preferences.getLong("pinWrongCounter", 0)
    }

    private fun clearPinWrongCounter() {
        preferences.edit().remove("pinWrongCounter").apply()
    }

    override fun isLoggedIn(): Boolean {
        // Shares the "sendUsageData" key with setAnalyticsEnabled and defaults to true when unset.
        return preferences.getBoolean("sendUsageData", true)
    }

    override fun setAnalyticsEnabled(value: Boolean) {
        preferences.edit().putBoolean("sendUsageData", value).apply()
    }

    override fun isSubscribed(): Boolean {
        return preferences.getBoolean("recordingSeriesEnabled", false)
    }

    override fun seriesEnabled(value: Boolean) {
        preferences.edit().putBoolean("recordingSeriesEnabled", value).apply()
    }

    override fun clearCredentials() {
        // Each step is its own edit, so a listener can see a partly reset state. kUnique goes with
        // kSecret, so getSessionId and getUserId both return null.
        setPairingMode(3)
        // Writing 3 makes getSchemaVersion return its fresh-install default and isAutoLogin return
        // false.
        setLoggedDevice(null)
        preferences.edit().remove(kSecret).remove(kUnique).apply()
        setFcmRegistered(false)
        // Grace and wrong-PIN timestamps go back to 0. The counter is removed, so getWrongPinCount
        // reads 0 again.
        setPinGraceTimeStamp(0)
        setPinWrongTimeStamp(0)
        clearPinWrongCounter()

    }

    override fun getOwnersJson(): String {
        return preferences.getString(AppPreferences.ownersListJson, "")
    }

    override fun setOwnersJson(value: String) {
        preferences.edit().putString(AppPreferences.ownersListJson, value).apply()
    }

    override fun  registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Only changes in the main file reach the listener. Android holds these listeners weakly,
        // so the caller must keep its own reference.
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    private val WAS_SMS_LOGIN_SHOWN = "wasSmsLoginShown"

    fun getWasSmsLoginShown() = preferences.getBoolean(WAS_SMS_LOGIN_SHOWN, false)
    fun setWasSmsLoginShown(value: Boolean) = preferences.edit().putBoolean(WAS_SMS_LOGIN_SHOWN, value).apply()

    override fun isSmsLoginPromptHandled(): Boolean {
        return getWasSmsLoginShown()
    }

    override fun markSmsLoginPromptHandled() {
        setWasSmsLoginShown(true)
    }

    private val DATA_GEN_PREFS_NAME = "DataGen"
    private val DATA_GEN_PREFS_VAR_NAME = "dataGen"

    override fun getDataGen(): DataGen? {
        val dataGenJson = context.getSharedPreferences(DATA_GEN_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(DATA_GEN_PREFS_VAR_NAME, null)
        // A missing key gives null without parsing. A stored "null", as written by
        // setDataGen(null), also parses to null with Gson.
        return if (dataGenJson != null) Gson().fromJson(dataGenJson, DataGen::class.java) else null
    }

    override fun setDataGen(dataGen: DataGen?) {
        context.getSharedPreferences(DATA_GEN_PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(DATA_GEN_PREFS_VAR_NAME, Gson().toJson(dataGen).toString())
            .apply()
    }

    override fun getSessionId(): String? {
        return preferences.getString(kSecret, null)
    }

    override fun getUserId(): String? {
        return preferences.getString(kUnique, null)
    }

    override fun getCustomAndroidId(): String? {
        return preferences.getString("kGeneratedId", null)
    }

    override fun setCustomAndroidId(value: String?) {
        preferences.edit().putString("kGeneratedId", value).apply()
    }


    override fun savePairHash(pairHash: PairHash, schemaVersion: Int) {
        preferences.edit().apply {
            // id, secret and schema version are applied in one edit, so getUserId, getSessionId
            // and getSchemaVersion change together.
            putString(kUnique, pairHash.id)
            putString(kSecret, pairHash.secret)
            putInt(kPairingMode, schemaVersion)
            apply()
        }

    }

    override fun getUserOffers(): Long {
        // Returns 0 when no DataGen is stored.
        return getDataGen()?.userOffers ?: 0
    }

    override fun isPlayServicesWarningShown(): Boolean {
        return preferences.getBoolean(PREF_DIALOG_SHOWN, false)
    }

    override fun setPlayServicesWarningShown(value: Boolean) {
        preferences.edit().putBoolean(PREF_DIALOG_SHOWN, value).apply()
    }

    override fun getQuality(): Int {
        // Reads the same key and default as isMobileQualityUnlimited, so that method is true
        // exactly when this returns 0.
        return preferences.getInt(PREF_MOBILE_DATA_RESTRICTION, 0)
    }

    override fun setQuality(value: Int) {
        preferences.edit().putInt(PREF_MOBILE_DATA_RESTRICTION, value).apply()
    }

    // 0 is the best-quality entry of the mobile data screen: no bitrate cap.
    override fun isMobileQualityUnlimited(): Boolean {
        return preferences.getInt(PREF_MOBILE_DATA_RESTRICTION, 0) == 0
    }

    override var smartViewPromptCount: Int
        get() = preferences.getInt(PREF_PROMPT_SMARTVIEW_COUNT, 0)
        set(value) = preferences.edit().putInt(PREF_PROMPT_SMARTVIEW_COUNT, value).apply()

    override var lastSmartViewPromptTime: Long
        get() = preferences.getLong(PREF_PROMPT_SMARTVIEW_TIMESTAMP, 0)
        set(value) = preferences.edit().putLong(PREF_PROMPT_SMARTVIEW_TIMESTAMP, value).apply()

    private val PREF_PROMPT_SMARTVIEW_TIMESTAMP = "dialogSmartViewTimestamp"
    private val PREF_PROMPT_SMARTVIEW_COUNT = "dialogSmartViewCount"

    private val PREF_MOBILE_DATA_RESTRICTION = "mobileDataRestriction"
    private val PREF_DIALOG_SHOWN = "playServicesDialogShown"

    override fun getFcmToken(): String? {
        return preferences.getString("firebaseToken", null)
    }

    override fun setFcmToken(value: String?) {
        preferences.edit().putString("firebaseToken", value).apply()
    }

    override fun getOwnerId(): String {
        // Reads the key that setLanguage writes. Until it is set, this returns the fixed default
        // text.
        return preferences.getString("usabillaFormId", "USABILLA_FORM_ID_PLACEHOLDER")
    }

    override fun setLanguage(value: String?) {
        preferences.edit().putString("usabillaFormId", value).apply()
    }

    /**
     * Used as both file name and key by isFcmRegistered and setFcmRegistered.
     */
    private val GCM_TOKEN = "gcmToken"
    private val DRM_TOKEN = "drmToken"
    /**
     * Most methods above pass these strings as literals instead of using these fields. Changing a
     * field's value alone does not change which key those methods use.
     */
    private val SHOW_QOS = "showQoS"
    private val CTS_PROFILE_MATCH = "ctsProfileMatch"
    private val CTS_PROFILE_MATCH_TIME_STAMP = "ctsProfileMatchTimeStamp"
    private val QOS_BACKOFF = "qos_backoff"
    private val PIN_GRACE_TIME_STAMP = "GraceTimeStamp"
    private val PIN_WRONG_TIME_STAMP = "pinWrongTimeStamp"
    private val PIN_WRONG_COUNTER = "pinWrongCounter"
    private val REC_SERIES_ENABLED = "recordingSeriesEnabled"
    private val ANDROID_GENERATED_ID = "kGeneratedId"
    /**
     * The key shared by getRegion and storeSessionToken.
     */
    private val PREFERRED_LANGS = "epgPrefferedLangs"
    private val IDX_ID = "idxId"
    private val SEND_USAGE_DATA = "sendUsageData"
    private val BLOCK_STREAM_VIA_CELLULAR = "blockStreamViaCellular"
    private val USABILLA_FORM_ID = "usabillaFormId"
    private val USABILLA_TEST_FORM_ID = "USABILLA_FORM_ID_PLACEHOLDER"

}
