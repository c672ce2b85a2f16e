/*
 * TV guide screen built on the shared channel tabs activity, supplying a TV guide type tab
 * presenter, a tracking id, a screen title and a filter provider.
 */
package app.norvator.tv.norvator.tvguide.tabs

import android.os.Bundle

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.abstract_channel_tabs.BaseChannelTabsActivity
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsPresenter
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.tvguide.DefaultFilterProvider
import app.norvator.tv.norvator.tvguide.FilterContract

import nl.wellaria.gelsennettv.R

class TvGuideTabsActivity : BaseChannelTabsActivity() {
    override fun restoreAdditionalState(bundle: Bundle?) {
        // The presenter is rebuilt here from the saved bundle and the launching intent's extras,
        // together with the shared loading state.
        presenter = ChannelTabsPresenter(
            ExApplication.getDataManager(),
            this,
            bundle,
            intent.extras,
            loadingState,
            ChannelTabsContract.TabType.TVGUIDE
        )
    }

    override fun getTrackingId(): String = "tvguide_page"

    override val screenTitle: String
        get() = getString(R.string.tab_tv_guide_name)

    override fun createFilterProvider(dp: ServiceComponent): FilterContract.FilterListener {
        // The filter provider receives the service component with two fixed flags.
        return DefaultFilterProvider(dp, true, false)
    }
}
