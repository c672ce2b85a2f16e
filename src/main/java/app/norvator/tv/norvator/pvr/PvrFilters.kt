/*
 * Keeps the action strings for two local broadcasts, a PVR refresh and a stop-marker refresh, and
 * builds both the filters receivers register with and the intents senders use, so both sides match
 * the same action. It also decides which recording variant applies: local recording needs the PVR
 * feature on a tablet with a stored user id, network recording needs the feature on a non-tablet.
 * Integer status codes for programs are grouped in PvrStatus.
 */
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
        val NOT_RECORDED = 0
        @JvmField
        var RECORDED = 1
        @JvmField
        var RECURRING = 2
        @JvmField
        var RECORDED_AND_RECURRING = 3
        @JvmField
        var STATE_4 = 4
    }

    /**
     * On a tablet with no user id, both this and isNpvrEnabled are false.
     */
    @JvmStatic
    fun isLpvrEnabled(dp: ServiceComponent) = dp.getFlavorConstants().isFeaturePvr && dp.getSystemInfo().isTablet && dp.getAppPreferences().getUserId() != null

    /**
     * False on every tablet, so at most one of the two checks is true.
     */
    @JvmStatic
    fun isNpvrEnabled(dp: ServiceComponent) = dp.getFlavorConstants().isFeaturePvr && !dp.getSystemInfo().isTablet

    @JvmStatic
    fun getRefreshFilter(): IntentFilter = IntentFilter(PVR_FILTER)

    @JvmStatic
    fun getStopMarkersFilter(): IntentFilter = IntentFilter(PVR_STOP_MARKERS_FILTER)

    @JvmStatic
    fun sendRefreshBroadcast(manager: LocalBroadcastManager?) {
        // A null manager sends nothing and reports nothing.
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
