/*
 * Turns ContextActionListener callbacks into app actions: onUpdateRequired sends an "offerChanged"
 * local broadcast, and onOffersChanged runs a new ForceUpdateChecker with the configured update
 * class and build version code.
 */
package app.norvator.tv.norvator.datasource

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.api3.ContextActionListener
import app.norvator.tv.norvator.login.ForceUpdateChecker

class LoginSessionHandler(
    private val context: Context,
    private val dp: ServiceComponent,
    private val forceUpdateClass: Class<*>,
    private val buildVersionCode: Int
) :
    ContextActionListener {

    override fun onUpdateRequired() {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("offerChanged"))
    }

    override fun onOffersChanged() {
        // A new checker is created on each call over the same ServiceComponent, with null as the
        // second argument.
        ForceUpdateChecker(
            dp
        ).launchForceUpdateOrRun(context, null, forceUpdateClass, buildVersionCode)
    }

}
