package app.norvator.tv.norvator.pvr

import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import app.norvator.tv.norvator.ds.api.ServiceComponent
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object PvrFilters {

    private var PVR_FILTER = "app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr"

    private var PVR_STOP_MARKERS_FILTER = "app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvrStopMarkers"

    object PvrStatus {
        @JvmField
        val STATE_0 = 0
        @JvmField
        var STATE_1 = 1
        @JvmField
        var STATE_2 = 2
        @JvmField
        var STATE_3 = 3
        @JvmField
        var STATE_4 = 4
    }

    @JvmStatic
    fun isNpvrSupported(dp: ServiceComponent) = dp.featureFlags().isPvrEnabled() && dp.serverParams().isTablet && dp.userStore.currentUser() != null

    @JvmStatic
    fun isNpvrDisabled(dp: ServiceComponent) = dp.featureFlags().isPvrEnabled() && !dp.serverParams().isTablet

    @JvmStatic
    fun getRefreshFilter(): IntentFilter = IntentFilter(PVR_FILTER)

    @JvmStatic
    fun getStopMarkersFilter(): IntentFilter = IntentFilter(PVR_STOP_MARKERS_FILTER)

    @JvmStatic
    fun sendRefreshBroadcast(manager: LocalBroadcastManager?) {
        if (manager != null) {
            val intent = Intent(PVR_FILTER)
            manager.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun sendStopMarkersBroadcast(manager: LocalBroadcastManager?) {
        if (manager != null) {
            val intent = Intent(PVR_STOP_MARKERS_FILTER)
            manager.sendBroadcast(intent)
        }
    }
}
