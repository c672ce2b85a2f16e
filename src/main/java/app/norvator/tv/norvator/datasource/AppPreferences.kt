package app.norvator.tv.norvator.datasource

import android.content.SharedPreferences
import app.norvator.tv.norvator.ds.models.DataGen
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.models.login.PairHash

/**
 * Contract for app settings and session state. The backing SharedPreferences is also exposed
 * through preferences, so keys can be read or changed outside these accessors.
 */
interface AppPreferences {

    companion object {
        private val OWNERS_LIST_JSON = "ownersListJson"
        /**
         * The key string stays private, and callers get it only through this read-only getter.
         */
        val ownersListJson: String
            get() = OWNERS_LIST_JSON
    }

    fun getVersionCode(): Int

    fun isRegistered(): Boolean

    var dataGen: DataGen

    fun isTermsAccepted(): Boolean

    fun setTokenTime(tokenTime: Long)

    fun getLastSync(): Long

    fun isAnalyticsEnabled(): Boolean

    fun setTermsAccepted(termsAccepted: Boolean)

    fun setLoggedIn(loggedIn: Boolean)

    fun isOnboarded(): Boolean

    /**
     * The expiry is given in seconds and is stored together with the token in a single call.
     */
    fun storeSessionToken(expiresInSecs: Long, token: String)

    fun clearAll()

    fun clearSession()

    fun isFirstRun(): Boolean

    fun setDebugMode(enabled: Boolean)

    /**
     * Overload of the Long setter that takes the token time as a String.
     */
    fun setTokenTime(tokenTime: String)

    fun isExpired(tokenXTime: Long): Boolean

    fun getAccessToken(): String

    fun getLanguage(): String

    fun setRegion(region: String)

    fun setExpiryTime(expiryTime: Long)

    fun setVersionCode(versionCode: Int)

    fun getLastCheckTime(): Long

    fun setLastCheckTime(lastCheckTime: Long)

    fun setRetryCount(retryCount: Int)

    fun getSessionToken(): String

    val preferences: SharedPreferences

    fun getLastRefresh(): Long

    fun resetPreferences()

    fun setNotificationsEnabled(enabled: Boolean)

    fun isSessionTokenExpired(): Boolean

    fun setLanguage(language: String)

    fun savePairHash(hash: PairHash, userId: Int)

    fun setAccessToken(token: String)

    val regionStringOrNull: String?

    val language2LetterCode: String?

    fun setAutoLogin(autoLogin: Boolean)

    fun setFirstRun(firstRun: Boolean)

    fun getRetryCount(): Int

    fun setAnalyticsEnabled(enabled: Boolean)

    fun isLoggedIn(): Boolean

    fun isNotificationsEnabled(): Boolean

    fun isDebugMode(): Boolean

    fun setSessionToken(token: String)

    fun setDeviceName(deviceName: String)

    fun clearCredentials()

    fun getRegion(): String

    fun isAutoLogin(): Boolean

    var loggedDevice: LoggedDevice

    fun setSessionId(sessionId: String)

    fun getExpiryTime(): Long

    fun getTokenTime(): Long

    fun getSessionTokenExpiry(): Long

    fun getInstallTime(): Long

    fun getSchemaVersioin(): Int

    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun saveChanges()

    fun getSessionId(): String

    fun getUserId(): String

    fun getOwnerId(): String

    fun getLastUpdateTime(): Long

    fun isSubscribed(): Boolean

    fun getDeviceName(): String?
}
