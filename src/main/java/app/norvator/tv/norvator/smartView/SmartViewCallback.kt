package app.norvator.tv.norvator.smartView

import com.samsung.multiscreen.Service

/**
 * Callback interface.
 * The methods of this interface are called based on the state of [app.norvator.tv.norvator.smartView.SmartViewManager]
 * [app.norvator.tv.norvator.smartView.SmartViewManager.AppState]
 */
interface SmartViewCallback {

    /**
     * This method is invoked every time the SDK reports a service on the wifi network.
     *
     * @param services: All found services
     */
    fun onServicesFound(services: MutableList<out Service>)

    /**
     * Called when launching the app, installing it or checking its state on the TV fails
     *
     * @param error: The error message
     */
    fun onError(error: String)

    /**
     * Notifies the controller that a smart tv app is started successfully, the correct [AppState.CONNECTING]
     * state should be displayed
     */
    fun onAppLaunched()

    /**
     * Notifies the controller that a smart tv app is installed succesfully, the correct [AppState.INSTALLING]
     * State should be displayed
     */
    fun onAppInstalled()
}
