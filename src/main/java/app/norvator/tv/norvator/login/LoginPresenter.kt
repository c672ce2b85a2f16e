/*
 * Runs the login flow as a lifecycle-bound task: startLogin either asks the user to confirm an
 * auto login or lists the enabled login methods. Every login API call is composed with
 * bindUntilEnd, and each pair hash it yields goes to one shared LoginChallengeHandler, whose
 * mapper shows the logged devices when the server reports "toomany". Stored credentials in
 * appPreferences are shared state: they are cleared before relogin runs so that the next choice
 * between credential, SSO and method-picker login is made from a fresh store. A quota code of 0
 * leads to completeLogin, an optional STB step, and finishLogin.
 */
package app.norvator.tv.norvator.login

import app.norvator.tv.norvator.datasource.HttpClientFactory
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.models.login.PairHash
import app.norvator.tv.norvator.ds.common2.CollectionFilters
import app.norvator.tv.norvator.login.base.LoginChallengeHandler
import app.norvator.tv.norvator.login.base.LoginContract
import app.norvator.tv.norvator.stb.StbCallbacks
import app.norvator.tv.norvator.stb.StbControl
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class LoginPresenter(
        dp: ServiceComponent,
        private val view: LoginContracts.LoginView,
        private val activityActions: LoginContract.View2,
        onEnd: Maybe<Boolean>,
        private val stbServerController: StbControl?
) : LifecycleBoundTask(dp, onEnd), LoginContracts.LoginPresenterCallbacks {

    // handler for login challenges
    private lateinit var baseLoginChallengeHandler: LoginChallengeHandler

    init {
        // Runs during construction so the lateinit handler is assigned before any callback can
        // reach it; provider comes from the superclass, which is constructed before this block
        // runs.
        setupChallengeHandler()
    }

    private fun setupChallengeHandler() {
        // shows the logged devices when the server reports too many of them
        val challengePostMapper = object : CollectionFilters.Mapper<PairHash, Boolean> {
            // Returns true only after showing the devices and secret for a "toomany" error; any
            // other error value returns false and shows nothing.
            override fun map(obj: PairHash): Boolean {
                if (obj.error == "toomany") {
                    view.showLoggedDevices(obj.devices, obj.secret)
                    return true
                }
                return false
            }
        }
        baseLoginChallengeHandler = LoginChallengeHandler(provider, activityActions, challengePostMapper)
    }

    override fun startLogin() {
        if (provider.appPreferences.isAutoLogin()) {
            // ask the user to confirm the login
            view.showConfirmation(Runnable {
                // confirm login
                performLogin(Runnable { relogin() })
            }, Runnable {
                // cancel
                view.finishWithResult()
            })
        } else {
            showLoginOptions()
        }
    }

    private fun performLogin(runnable: Runnable) {
        // The pair status value itself is never read; its arrival is only the signal to clear
        // credentials and continue.
        provider.analyticsAgent.logLogout()
        activityActions.setLoading(true)
        provider.getLoginApi().getPairStatus(provider.getLoginApi().deviceId)
                .compose { bindUntilEnd(it) }
                .subscribe(Consumer {
                    // Cleared before the runnable, so relogin reads the store after clearing
                    // rather than the old credentials.
                    provider.appPreferences.clearCredentials()
                    runnable.run()
                    // This runs as soon as the runnable returns, so with relogin any request it
                    // starts is still pending when loading is turned off here.
                    activityActions.setLoading(false)
                })
    }

    override fun relogin() {
        ensureCookieManager()

        // A null user id gives null == true, which is false, so both null and empty ids count as
        // no user.
        val hasUser = provider.appPreferences.getUserId()?.isNotEmpty() == true
        val isLoggedIn = provider.flavorConstants.isSso

        // A stored user always wins over SSO, even when the SSO flag is also on.
        if (hasUser) {
            // stored username: log in with the stored credentials
            loginWithCredentials()
        } else if (isLoggedIn) {
            // no stored username, but an SSO session: log in with SSO
            loginWithSso()
        } else {
            // otherwise let the user choose how to log in
            view.showLoginMethods(loginTypes)
        }
    }

    override fun loginWithPairHash(pairHash: PairHash) {
        // Shares the handler with loginOnDevice and loginWithSso; here and in loginOnDevice the
        // second argument is 0, while loginWithSso passes 1.
        baseLoginChallengeHandler.handle(pairHash, 0)
    }

    override fun loginOnDevice(loggedDevice: LoggedDevice, secret: String) {
        activityActions.setLoading(true)
        // Uses the device id and secret that the "toomany" branch passed to showLoggedDevices.
        provider.getLoginApi()
                .getPairHash(loggedDevice.id, secret, null)
                .compose { bindUntilEnd(it) }
                .subscribe(Consumer { pairHash -> baseLoginChallengeHandler.handle(pairHash, 0) })
    }

    private fun showLoginOptions() {
        ensureCookieManager()
        view.showLoginMethods(loginTypes)
    }

    private val loginTypes: List<LoginOption>
        get() {
            // Rebuilt on every read, so flag values are taken at call time.
            val loginTypes = mutableListOf<LoginOption>()

            if (provider.flavorConstants.isSms) { // if SMS login is enabled, only show SMS
                loginTypes.add(LoginOption.SMS)
            } else {
                // Example: isSms false, isDigitLogin true, isPassLogin false and isSso true give
                // [DIGIT_LOGIN, SSO]; the order is always digit, pass, then SSO, and with every
                // flag off the list is empty.
                if (provider.flavorConstants.isDigitLogin) {
                    loginTypes.add(LoginOption.DIGIT_LOGIN)
                }
                if (provider.flavorConstants.isPassLogin) { // pass login
                    loginTypes.add(LoginOption.PASS_LOGIN)
                }
                if (provider.flavorConstants.isSso) {
                    loginTypes.add(LoginOption.SSO)
                }
            }
            return loginTypes
        }

    private fun loginWithSso() {
        // Success hands the pair hash to the handler; an error only turns loading off.
        provider.pairingApi
                .pairDevice(activityActions.isTablet)
                .compose { bindUntilEnd(it) }
                .subscribe(Consumer { pairHash -> baseLoginChallengeHandler.handle(pairHash, 1) }, Consumer<Throwable> { activityActions.setLoading(false) })
    }

    private fun ensureCookieManager() {
        // make sure HTTP cookies are stored
        if (CookieHandler.getDefault() == null) {
            // Installed process-wide and only once; a null store makes CookieManager use its
            // default in-memory store.
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        }
    }

    private fun loginWithCredentials() {
        // Clears the HTTP client cache before asking for the quota with the stored session and
        // user.
        HttpClientFactory.clearCache()
        provider.getLoginApi()
                .getQuota(provider.appPreferences.getSessionId(), provider.appPreferences.getUserId())
                .compose { bindUntilEnd(it) }
                .subscribe(Consumer { response ->
                    when (response) {
                        0 -> completeLogin()
                        // Credentials are cleared before resubmitting so relogin reevaluates
                        // them. Codes other than 0, 1 and 2 do nothing and leave progress shown.
                        1 -> {
                            provider.appPreferences.clearCredentials()
                            relogin()
                        }
                        2 -> activityActions.showErrorDialog()
                    }
                })
    }

    private fun completeLogin() {
        // Caches are cleared and the offer API is completed before the optional push and remote
        // config steps, which run whether or not an STB step follows.
        provider.serviceProvider.clearCache()
        provider.offerApi.onComplete()
        if (provider.flavorConstants.isFeatureGcmEnabled) {
            view.registerPushToken()
        }
        if (provider.flavorConstants.isFirebase) {
            view.fetchRemoteConfig()
        }

        if (needsStbConnection()) {
            connectStbAndRun(Runnable { finishLogin() })
        } else {
            finishLogin()
        }
    }

    private fun finishLogin() {
        activityActions.setLoading(false)
        view.onLoginComplete()
        view.finishWithResult()
    }

    private fun needsStbConnection(): Boolean {
        val stb = provider.appPreferences.getLoggedDevice()
        // Only when the STB feature and server STB login are both on and no STB is stored.
        return provider.flavorConstants.isFeatureStb && stb == null && provider.getSystemInfo().isTablet()
    }

    private fun connectStbAndRun(runnable: Runnable) {
        // Only registers callbacks; the runnable runs later from whichever callback fires.
        stbServerController?.setCallbacks(object : StbCallbacks.Callback2 {
            override fun onConnected() {
                runnable.run()
            }

            override fun onDisconnected() {
                runnable.run()
            }

            override fun onTimeout() {
                // On timeout, selection opens only if a device is still not stored; otherwise
                // login finishes as on connect or disconnect.
                if (provider.appPreferences.getLoggedDevice() == null) {
                    view.openStbSelection()
                } else {
                    runnable.run()
                }
            }
        })
    }
}
