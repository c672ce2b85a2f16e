package app.norvator.tv.norvator.smartView

import android.arch.lifecycle.n
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.smartView.view.SmartTvItemVm

/**
 * Presenter Interface to move some of the View's responsibilities to [SmartViewViewModel]
 *
 */
interface SmartViewPresenter {

    fun shouldShowPrompt(dp: ServiceComponent): Boolean
    fun startSearch()
    /**
     * The position is an index into getSmartTvList().
     */
    fun connectTo(position: Int)
    fun launchConnectedApp()
    fun postponePrompt()

    fun getState(): SmartViewManager.AppState

    fun getSearchResults(): n<MutableList<SmartTvItemVm>>
    fun getSmartTvList(): MutableList<SmartTvItemVm>
    /**
     * Posts the connected position, or -2 while connecting or installing and -3 after an error.
     */
    fun getConnectionState(): n<Int>

    companion object
}
