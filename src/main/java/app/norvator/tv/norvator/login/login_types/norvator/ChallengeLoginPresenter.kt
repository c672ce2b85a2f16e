/*
 * Runs login by username and password or by pairing code. Each path switches the view to loading,
 * calls a pairing endpoint and passes the returned PairHash to one shared LoginChallengeHandler,
 * which is built in init. The handler gets a mapper that shows the error dialog for the "badcode"
 * and "baduser" errors. Requests are bound to the destroy event through bindUntilEnd.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.login.PairHash
import app.norvator.tv.norvator.ds.common2.CollectionFilters
import app.norvator.tv.norvator.login.base.LoginChallengeHandler
import app.norvator.tv.norvator.login.base.LoginContract
import io.reactivex.Maybe

class ChallengeLoginPresenter(
    dp: ServiceComponent,
    private val view: LoginContract.View2,
    destroyEvent: Maybe<Boolean>
) : LifecycleBoundTask(dp, destroyEvent),
    NorvatorLoginContract.LoginPresenter {

    /**
     * Assigned in init, so it is set before either login method can run.
     */
    private lateinit var baseLoginChallengeHandler: LoginChallengeHandler

    init {
        initChallengeHandler()
    }

    private fun initChallengeHandler() {
        baseLoginChallengeHandler = LoginChallengeHandler(provider, view,
                CollectionFilters.Mapper<PairHash, Boolean> { pairHash ->
                    if (pairHash.error == "badcode" || pairHash.error == "baduser") {
                        view.showErrorDialog()
                        return@Mapper true;
                    }
                    return@Mapper false;
                })
    }

    override fun loginWithCredentials(username: String?, password: String?) {
        val user = username
        val pass = password

        // A null or empty username or password shows the error dialog without making a request,
        // and the loading state is left unchanged.
        if (user.isNullOrEmpty() || pass.isNullOrEmpty()) {
            view.showErrorDialog()
            return
        }

        view.setLoading(true)
        // On a request error, only the loading indicator is cleared and no dialog is shown. A
        // success leaves loading handling to the challenge handler.
        provider.pairingApi.pairByLogin(pass, user, view.isTablet)
                .compose { bindUntilEnd(it) }
                .subscribe({ pairHash ->
                    baseLoginChallengeHandler.handle(pairHash, 0)
                }, { view.setLoading(false) })
    }

    override fun loginWithPairingCode(pairingCode: String) {
        view.setLoading(true)
        provider.pairingApi.pairByBoxCode(pairingCode, view.isTablet)
                .compose { bindUntilEnd(it) }
                .subscribe({ pairHash -> baseLoginChallengeHandler.handle(pairHash, 0) },
                        { view.setLoading(false) })
    }
}
