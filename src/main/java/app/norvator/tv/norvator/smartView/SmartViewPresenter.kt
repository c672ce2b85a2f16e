/*
 * Declares the calls a view makes to decide on the SmartView prompt, search for TVs, connect to
 * one and start its app, plus the LiveData it observes.
 */
package app.norvator.tv.norvator.smartView

import android.arch.lifecycle.MutableLiveData
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.smartView.view.SmartTvItemVM

/**
 * Presenter Interface to move some of the View's responsibilities to [SmartViewViewModel]
 *
 */
interface SmartViewPresenter {

    fun shouldShowPrompt(dp: ServiceComponent): Boolean
    fun startSearch()
    fun connectTo(position: Int)
    fun launchConnectedApp()
    fun postponePrompt()

    fun getState(): SmartViewManager.AppState

    fun getSearchResults(): MutableLiveData<MutableList<SmartTvItemVM>>
    fun getSmartTvList(): MutableList<SmartTvItemVM>
    /**
     * SmartViewViewModel posts -2 while checking, -3 on error, and otherwise the selected
     * position.
     */
    fun getConnectionState(): MutableLiveData<Int>

    companion object
}
