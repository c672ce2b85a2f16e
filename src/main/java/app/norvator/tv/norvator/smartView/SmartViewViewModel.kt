package app.norvator.tv.norvator.smartView

import android.arch.lifecycle.MutableLiveData
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.smartView.SmartViewManager.AppState
import app.norvator.tv.norvator.smartView.view.SmartTvItemVM
import app.norvator.tv.norvator.smartView.view.TvItemAdapter
import com.samsung.multiscreen.Service
import java.util.concurrent.TimeUnit

/**
 * This Class performs the necessary UI logic when the view hands in responsibility
 *
 * @property smartViewMediator The Class responsible for interacting with the SmartView SDK
 */
class SmartViewViewModel(private val smartViewMediator: SmartViewMediator) : SmartViewPresenter, SmartViewCallback {

    private val searchTvLiveData = MutableLiveData<MutableList<SmartTvItemVM>>()
    private val connectionLiveData = MutableLiveData<Int>()

    private val smartTvList = mutableListOf<SmartTvItemVM>()

    private var state = AppState.DEFAULT
    /**
     * -1 means no state check has finished yet, and launchConnectedApp does nothing until one has.
     */
    private var connectedTo = -1


    override fun shouldShowPrompt(dp: ServiceComponent): Boolean {
        // Example: a count of 4 with the last prompt 25 hours ago shows the prompt if SmartView is
        // enabled and an app id is set; a count of 5 never does.
        return (dp.getAppPreferences().smartViewPromptCount < 5 && isPromptDue(dp) &&
                dp.getFlavorConstants().isFeatureSmartview && dp.getSystemInfo().smartViewAppId.isNotEmpty())
    }

    // We allow the prompt to appear after a day has passed since the last one was displayed
    private fun isPromptDue(dp: ServiceComponent): Boolean = dp.getAppPreferences().lastSmartViewPromptTime + TimeUnit.DAYS.toMillis(1) <= System.currentTimeMillis()

    override fun startSearch() {
        smartViewMediator.setStateCallback(this)
        smartViewMediator.startSearch()
    }
    /* [app.norvator.tv.norvator.smartView.SmartViewCallback] callbacks are called by the [app.norvator.tv.norvator.smartView.SmartViewManager] */

    /**
     * Receives the result from [app.norvator.tv.norvator.smartView.SmartViewManager]
     * New services are added as [TvItemAdapter.ItemState.UNCHECKED] items; when the first one is found
     * it is connected to right away
     *
     * @param services: List of returned services
     */
    override fun onServicesFound(services: MutableList<out Service>) {
        var toAnnounce = false
        for(item in services){
            // Matched by b(), so a tv that is already listed keeps its existing item and state.
            if (smartTvList.find {it.service.getId() == item.getId() } == null){
                smartTvList.add(SmartTvItemVM(TvItemAdapter.ItemState.UNCHECKED, item))
                toAnnounce = true
            }
        }
        if(toAnnounce) {
            searchTvLiveData.postValue(smartTvList)
            // Only the first tv found is connected automatically; later ones wait for connectTo
            // from the view.
            if (smartTvList.size == 1) {
                connectTo(0)
            }
        }
    }

    /**
     * Checks the app state on the selected tv and then posts its position as the connection state
     *
     * @param position position of the Selected Tv
     */
    override fun connectTo(position: Int) {
        state = AppState.CONNECTING
        // -2 stands for connecting; the real position is posted once the state check answers.
        connectionLiveData.postValue(-2)
        // Checks if the app is installed or not
        smartViewMediator.getAppState(smartTvList[position].service)
                .subscribe(object : io.reactivex.functions.BiConsumer<AppState, Throwable> {
                    override fun accept(state: AppState?, e: Throwable?) {
                        // On an error the state stays CONNECTING, but the position is still posted
                        // and recorded.
                        state?.let {
                            this@SmartViewViewModel.state = it
                        }
                        connectionLiveData.postValue(position)
                        connectedTo = position
                    }
                })


    }

    override fun launchConnectedApp() {
        if (connectedTo != -1) {
            // RUNNING and every other state do nothing, so a running app is not launched again.
            when (state) {
                AppState.INSTALLED -> smartViewMediator.launchApp(smartTvList[connectedTo].service)
                AppState.NOT_INSTALLED -> smartViewMediator.installApp(smartTvList[connectedTo].service)
                else -> return
            }
        }
    }

    override fun postponePrompt() = smartViewMediator.postponePrompt()

    /**
     * Called when the app was launched on the tv.
     * No more prompts will be shown and the app state is checked again
     */
    override fun onAppLaunched() {
        smartViewMediator.disablePrompt()
        // Rechecks the same tv so that the state becomes RUNNING after the launch.
        connectTo(connectedTo)
    }

    override fun onAppInstalled() {
        smartViewMediator.disablePrompt()
        // -2 is reused here, and the INSTALLING state lets the view tell it apart from connecting.
        state = AppState.INSTALLING
        connectionLiveData.postValue(-2)
    }

    override fun onError(error: String) {
        // Every item returns to UNCHECKED, but connectedTo keeps the last position.
        smartTvList.forEach { it.state = TvItemAdapter.ItemState.UNCHECKED }
        state = AppState.ERROR
        connectionLiveData.postValue(-3)
    }

    override fun getSearchResults() = searchTvLiveData
    override fun getSmartTvList() = smartTvList
    override fun getState() = state
    override fun getConnectionState() = connectionLiveData

}
