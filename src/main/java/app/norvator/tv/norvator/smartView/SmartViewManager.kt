/*
 * Wraps the Samsung multiscreen SDK so callers can find TVs on the local network and check,
 * install or launch one fixed TV app on a chosen TV. Discovery results reach only a callback
 * already set through setStateCallback: each found service is merged into tvlist by id, and the
 * whole list is handed on. Most launch and install outcomes go to that same callback, while
 * getAppState returns a Single instead. postponePrompt and disablePrompt write the prompt counters
 * to app preferences and stop any running search.
 */
package app.norvator.tv.norvator.smartView

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.norvator.tv.norvator.ds.api.ServiceComponent
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import com.samsung.multiscreen.Application
import com.samsung.multiscreen.ApplicationInfo
import com.samsung.multiscreen.Client
import com.samsung.multiscreen.Error
import com.samsung.multiscreen.Result
import com.samsung.multiscreen.Search
import com.samsung.multiscreen.Service
import nl.wellaria.gelsennettv.R
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * This Class wraps the SmartView SDK to search and connect to smart tv's using the
 * same wifi network .
 *
 * @param context: Used for the SmartView SDK
 * @param dp: The Service Component
 */
@SuppressLint("CheckResult")
class SmartViewManager(private val context: Context, private val dp: ServiceComponent) :
    SmartViewMediator {

    /**
     * Set as the lost listener on every new search; it only logs, and the lost service stays in
     * tvlist.
     */
    private object ConnectionLostListener : Search.OnServiceLostListener {
        override fun onLost(service: Service) {
            Log.d("SmartvieManager", "Lost connection :" + service.getName())
        }
    }

    // The API used for searching the network
    private var search: Search? = null

    /**
     * Receives the results of the search, launch and install calls.
     * [app.norvator.tv.norvator.smartView.SmartViewManager.AppState]
     */
    private var stateCallback: SmartViewCallback? = null

    fun getStateCallback(): SmartViewCallback?{ return stateCallback }

    // Stops the search after a fixed time
    private var timer: Timer? = null

    /**
     * Holds the services found by the current search, unique by id. It is cleared when a new
     * search starts, and this same list instance is passed to onServicesFound each time.
     */
    private val tvlist = mutableListOf<Service>()

    fun getContext(): Context {return context}
    fun getTvList(): MutableList<Service>{ return tvlist}

    override fun setStateCallback(callback: SmartViewCallback) {
        stateCallback = callback
    }

    override fun startSearch() {
        // If a search is still running, the call does nothing: the list is not cleared and the
        // timer is not restarted.
        search.let {
            if (it == null || !it.isSearching()) {
                // Starts a new search unless one is already running
                search = Service.search(context)
                tvlist.clear()
                search?.let { search1 ->
                    search1.setOnServiceFoundListener(object : Search.OnServiceFoundListener {
                        override fun onFound(service: Service) {
                            /*
                             The SDK can report the same service more than once, so a service whose
                             id (service.b()) is already in the list is not added again.
                        */
                            if (tvlist.isNotEmpty()){
                                var found = false
                                tvlist.forEach {
                                    if (it.getId() == service.getId())
                                        found = true
                                }
                                if (!found)
                                    tvlist.add(service)
                            }else{
                                tvlist.add(service)
                            }
                            // Called on every found event, even when the service was a duplicate
                            // and the list did not change.
                            stateCallback?.onServicesFound(tvlist)
                        }
                    })
                    search1.setOnServiceLostListener(ConnectionLostListener)
                    search1.setOnStopListener(object : Search.OnStopListener {
                        override fun onStop() {
                            Log.d("SmartvieManager", "StopSearching, Services(size) :" + tvlist.size)
                        }
                    })
                    search1.start()
                    // The search is stopped after 15 seconds
                    timer?.cancel()
                    val searchTimer = Timer()
                    timer = searchTimer
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // This runs on the Timer's own thread, not the caller's; cancelling
                            // searchTimer afterwards ends that thread after this single run.
                            stopSearch()
                            searchTimer.cancel()
                        }
                    }, TimeUnit.SECONDS.toMillis(15))
                }
            }
        }

    }

    fun stopSearch() {
        search?.stop()
    }

    override fun launchApp(service: Service) {
        createApplication(service).connect(object : Result<Client> {
            override fun onSuccess(client: Client) {
                stateCallback?.onAppLaunched()
            }

            override fun onError(error: Error) {
                // A 404 from connect is dropped without any callback, so the caller hears nothing
                // in that case.
                if (error.getCode() != 404L)
                    stateCallback?.onError(error.getMessage())
            }
        })
    }

    override fun postponePrompt() {
        // For example, a count of 2 becomes 3 and the time is stamped now;
        // SmartViewViewModel.shouldShowPrompt then waits a day, and stops prompting once the count
        // reaches 5.
        val currentShows = dp.getAppPreferences().smartViewPromptCount
        dp.getAppPreferences().smartViewPromptCount = currentShows + 1
        dp.getAppPreferences().lastSmartViewPromptTime = System.currentTimeMillis()
        stopSearch()
    }

    override fun disablePrompt() {
        // 5 is the limit that shouldShowPrompt checks with count < 5, so this blocks the prompt
        // whatever the last prompt time.
        dp.getAppPreferences().smartViewPromptCount = 5
        stopSearch()
    }

    override fun installApp(service: Service) {
        createApplication(service).install(object : Result<Boolean> {
            override fun onSuccess(isInstalled: Boolean?) {
                if (isInstalled!!)
                    stateCallback?.onAppInstalled()
                else stateCallback?.onError(context.getString(R.string.error_installing_app_on_tv))
            }

            override fun onError(error: Error) {
                Log.d("SmartviewManager", "Service: " + service.getName() +  "Error: " + error.getMessage())
                stateCallback?.onError(error.getMessage())
            }
        })
    }

    /**
     * The lookup runs anew on each subscription. A running app maps to RUNNING, any other info to
     * INSTALLED, and a 404 to NOT_INSTALLED; other errors go to the callback, and the Single then
     * emits neither a value nor an error.
     */
    override fun getAppState(service: Service): Single<SmartViewManager.AppState> {
        return Single.create(SingleOnSubscribe<AppState> { emitter ->
            createApplication(service).getInfo(object : Result<ApplicationInfo> {
                override fun onSuccess(applicationInfo: ApplicationInfo) {
                    if (applicationInfo.isRunning())
                        emitter.onSuccess(AppState.RUNNING)
                    else emitter.onSuccess(AppState.INSTALLED)
                }

                override fun onError(error: Error) {
                    if (error.getCode() == 404L)
                        emitter.onSuccess(AppState.NOT_INSTALLED)

                    else{
                        Log.d("SmartviewManager", "Service: " + service.getName() +  "Error: " + error.getMessage())
                        stateCallback?.onError(error.getMessage() ?: "")
                    }

                }
            })
        })
    }

    /**
     * Every SDK call builds a fresh Application for the service from the app id in system info and
     * the channel id in flavor constants.
     */
    private fun createApplication(service: Service): Application = service.createApplication(dp.getSystemInfo().smartViewAppId, dp.getFlavorConstants().smartviewChannelId)

    // State of the app on the tv and of the connection to it
    enum class AppState {
        // getAppState produces only the first three values; SmartViewViewModel sets DEFAULT,
        // CONNECTING, INSTALLING and ERROR itself.
        INSTALLED, NOT_INSTALLED, RUNNING, DEFAULT, CONNECTING, INSTALLING, ERROR
    }
}
