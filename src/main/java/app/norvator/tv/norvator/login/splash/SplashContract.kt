/*
 * Pairs splash presenter actions with the view callbacks fired once the base URL is set or startup
 * data is requested.
 */
package app.norvator.tv.norvator.login.splash

import io.reactivex.functions.Function

interface SplashContract {

    interface Presenter {

        fun fetchBaseUrl(urlMapper: Function<String, String>?)

        fun onLoginSuccess()

    }

    interface View {

        fun onBaseUrlSet()

        fun showOwnerSelection()

        fun onDataReady()

    }

}
