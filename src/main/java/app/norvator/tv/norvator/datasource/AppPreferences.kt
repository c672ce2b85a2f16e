/*
 * Declares the settings store the app reads and writes: session and token state, the logged
 * device, base URL, FCM registration, wrong-PIN counters, stream quality and prompt flags, next to
 * the SharedPreferences object that holds them. Only one preference key is fixed here, the owners
 * list JSON key in the companion object. Change listeners are the standard SharedPreferences
 * listener type, added and removed through the register and unregister methods.
 */
package app.norvator.tv.norvator.datasource

import android.content.SharedPreferences
import app.norvator.tv.norvator.ds.models.DataGen
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.models.login.PairHash

interface AppPreferences {

    /**
     * ownersListJson exposes the private key constant read-only, so code outside the interface can
     * read or watch the same preference key that the owners JSON accessors use.
     */
    companion object {
        private val OWNERS_LIST_JSON = "ownersListJson"
        val ownersListJson: String
            get() = OWNERS_LIST_JSON
    }

    /**
     * Exposed as a property so callers can read keys directly or compare the key passed to a
     * change listener against ownersListJson.
     */
    val preferences: SharedPreferences

    fun getSchemaVersion(): Int

    fun getSessionIdValue(): String

    fun isAutoLogin(): Boolean

    fun setAccessToken(value: String)

    fun getLoggedDevice(): LoggedDevice?

    fun setLoggedDevice(device: LoggedDevice?)

    fun getBaseUrl(): String?

    fun setBaseUrl(value: String?)

    fun isFcmRegistered(): Boolean

    fun setFcmRegistered(value: Boolean)

    fun getMgmDeviceId(): String?

    fun setMgmDeviceId(value: String?)

    fun isMobileDataRestricted(): Boolean

    fun setMobileDataRestricted(value: Boolean)

    fun shouldShowIntroduction(): Boolean

    fun getRegion(): String

    fun storeSessionToken(timeStamp: Long, lang: String)

    fun isExpired(timeStamp: Long): Boolean

    fun isNotificationsEnabled(): Boolean

    fun setDebugMode(value: Boolean)

    fun getTokenTime(): Long

    fun isDebugMode(): Boolean

    fun setAutoLogin(value: Boolean)

    fun isOnboarded(): Boolean

    fun getRetryTime(): Long

    fun setRetryTime(timeStamp: Long)

    fun getRecordingEndOverlap(): Long

    fun setEndOverlap(timeStamp: Long)

    fun getLastPinEntryTime(): Long

    fun resetWrongPinCount()

    fun getWrongPinTime(): Long

    fun saveWrongPinTime()

    fun incrementWrongPinCount()

    fun getWrongPinCount(): Long

    fun isLoggedIn(): Boolean

    fun setAnalyticsEnabled(value: Boolean)

    fun isSubscribed(): Boolean

    fun seriesEnabled(value: Boolean)

    fun clearCredentials()

    fun getOwnersJson(): String

    fun setOwnersJson(value: String)

    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun isSmsLoginPromptHandled(): Boolean

    fun markSmsLoginPromptHandled()

    fun getDataGen(): DataGen?

    fun setDataGen(dataGen: DataGen?)

    fun getSessionId(): String?

    fun getUserId(): String?

    fun getCustomAndroidId(): String?

    fun setCustomAndroidId(value: String?)

    /**
     * The schema version is passed with the pair hash and is readable later through
     * getSchemaVersion.
     */
    fun savePairHash(pairHash: PairHash, schemaVersion: Int)

    fun getUserOffers(): Long

    fun isPlayServicesWarningShown(): Boolean

    fun setPlayServicesWarningShown(value: Boolean)

    fun getQuality(): Int

    fun setQuality(value: Int)
    fun isMobileQualityUnlimited(): Boolean

    /**
     * Declared as var, so every implementation must supply both a getter and a setter for these
     * two prompt counters.
     */
    var smartViewPromptCount: Int

    var lastSmartViewPromptTime: Long

    fun getFcmToken(): String?

    fun setFcmToken(value: String?)

    fun getOwnerId(): String

    fun setLanguage(value: String?)
}
