package app.norvator.tv.norvator.smartView

import io.reactivex.Single
import com.samsung.multiscreen.Service

/**
 * A mediator between the [SmartViewManager][app.norvator.tv.norvator.smartView.SmartViewManager]
 * and the code that drives the SmartView prompt.
 */
interface SmartViewMediator {

    /**
     * Set this before startSearch, as the view model does, so that the services found by the
     * search are reported.
     */
    fun setStateCallback(callback: SmartViewCallback)
    /**
     * Checks if there is a smart tv on the wifi network.
     *
     */
    fun startSearch()

    /**
     * Launches the app on the tv if its already installed
     *
     * @param service: The service found on the wifi network
     */
    fun launchApp(service: Service)

    /**
     * The prompt will be displayed at most five times with a 24 hour gap
     * between every prompt
     */
    fun postponePrompt()

    /**
     * No more prompts will be shown
     */
    fun disablePrompt()

    /**
     * Before installing the app, the app state on the tv should be checked. If not installed then we can
     * trigger the installation process
     *
     * @param service: The service found on the wifi network
     */
    fun installApp(service: Service)

    /**
     * In SmartViewManager a 404 from the tv maps to NOT_INSTALLED, and other errors go to the
     * callback instead.
     */
    fun getAppState(service: Service): Single<SmartViewManager.AppState>
}
