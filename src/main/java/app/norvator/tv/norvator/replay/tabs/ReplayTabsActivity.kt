/*
 * Configures the shared channel-tabs screen for replay. It sets the tracking id and title and
 * supplies a ReplayTabConfig sized by the system info's replay day count. It also creates the tabs
 * presenter with the REPLAY tab type, the saved state and the intent extras.
 */
package app.norvator.tv.norvator.replay.tabs

import android.os.Bundle
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.abstract_channel_tabs.BaseChannelTabsActivity
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsPresenter
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.tvguide.FilterContract
import nl.wellaria.gelsennettv.R

class ReplayTabsActivity : BaseChannelTabsActivity() {

    override fun getTrackingId(): String = "replay_page"

    override val screenTitle: String
        get() = getString(R.string.tab_replay_name)

    override fun createFilterProvider(dp: ServiceComponent): FilterContract.FilterListener {
        return ReplayTabConfig(dp.getSystemInfo().getReplayDays())
    }

    /**
     * The presenter is replaced on every call. savedInstanceState is passed on as given, including
     * null on a fresh start.
     */
    override fun restoreAdditionalState(savedInstanceState: Bundle?) {
        presenter = ChannelTabsPresenter(
                ExApplication.getDataManager(),
                this,
                savedInstanceState,
                intent.extras,
                loadingState,
                ChannelTabsContract.TabType.REPLAY)

    }

}
