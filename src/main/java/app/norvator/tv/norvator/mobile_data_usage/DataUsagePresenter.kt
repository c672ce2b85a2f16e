/*
 * Connects the data-usage screen to app preferences. Each user change is written to preferences
 * and then echoed back to the view. The getters read preferences again on every access, so nothing
 * is cached here.
 */
package app.norvator.tv.norvator.mobile_data_usage

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.navigation.AppNavigator

class DataUsagePresenter(
    private val view: DataUsageContract.View,
    private val dataProvider: ServiceComponent,
    private val engagement: AppNavigator
) : DataUsageContract.Presenter {

    /**
     * The value is saved first and the view is notified after, so a view that re-reads quality
     * sees the new value.
     */
    override fun onCheck(quality: Int) {
        dataProvider.appPreferences.setQuality(quality)
        view.showQualityChanged()
    }

    override val isMobileDataEnabled: Boolean
        get() = dataProvider.appPreferences.isMobileDataRestricted()

    override val quality: Int
        get() = dataProvider.appPreferences.getQuality()

    override fun setMobileDataEnabled(enabled: Boolean) {
        // is_blockedoncellular is logged with the mobile-data flag as its state.
        engagement.logIsBlockedOnCellular(enabled)
        dataProvider.appPreferences.setMobileDataRestricted(enabled)
        view.showMobileDataState(enabled)
    }

}
