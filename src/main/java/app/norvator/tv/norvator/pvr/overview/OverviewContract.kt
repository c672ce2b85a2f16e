/*
 * Declares the recordings overview view model: tabs, loading state and one-shot events built on
 * SingleLiveEvent. Two default methods work on the tab list: isAdultTab looks a tab up by index,
 * and setAdultsVisible pushes a selected index into the selected-tab event.
 */
package app.norvator.tv.norvator.pvr.overview

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.pvr.SingleLiveEvent
import app.norvator.tv.norvator.tvguide.Filter
import app.norvator.tv.norvator.tvguide.FilterContract

/**
 * This specifies the contract between the view and the presenter.
 */
interface OverviewContract {

    /**
     * Carried in TabsResource so observers can tell the first tab setup from later updates.
     */
    enum class RefreshType {
        UPDATE, INITIALISATION
    }

    interface OverviewViewModel {

        fun init(dp: ServiceComponent)

        /**
         * An index outside getTabs throws IndexOutOfBoundsException.
         */
        fun isAdultTab(tabIndex: Int) = getTabs()[tabIndex] == RecordingTab.ADULTS

        fun getSelectedTabEvent(): SingleLiveEvent<Int>

        fun formatStartTime(context: Context, time: Long): String

        fun onCleared2()

        fun getLoadingState(): MutableLiveData<Resource<Unit>>

        fun getTabs(): ArrayList<RecordingTab>

        fun getTabsEvent(): SingleLiveEvent<TabsResource>

        fun getMessageEvent(): SingleLiveEvent<String>

        fun refresh()

        fun getPresenter(): StorageUsage

        fun getTabFromBundle(bundle: Bundle?): FilterContract.FilterPresenter

        fun setFilters(filters: List<Filter>)

        // When adults are hidden, selects the first tab unless it is the adults tab
        fun setAdultsVisible(adultsVisible: Boolean) {
            // Passing true changes nothing. Example: tabs [ADULTS, ALL_RECORDINGS] emit -1, and
            // [ALL_RECORDINGS, ADULTS] emit 0. An empty tab list throws.
            if (!adultsVisible) {
                if (getTabs()[0] == RecordingTab.ADULTS) {
                    getSelectedTabEvent().value = -1
                } else getSelectedTabEvent().value = 0
            }
        }
    }

    /**
     * Pairs each tab with an optional bundle.
     */
    data class TabsResource(val action: RefreshType, val data: List<Pair<RecordingTab, Bundle?>>)

    enum class RecordingTab {
        ALL_RECORDINGS, SERIES, ADULTS
    }

    companion object
}
