/*
 * Decides whether Google Play Services is usable for the current flavor. When it is not, it shows
 * either Google's resolution dialog or a one-time warning. isAvailable caches its answer, and
 * recheck clears that cache to force a new query. The warning's shown flag is kept in
 * appPreferences, so it survives restarts until a successful check resets it.
 */
package app.norvator.tv.norvator.common

import android.content.DialogInterface

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import nl.wellaria.gelsennettv.R

class GooglePlayServicesChecker(private val dp: ServiceComponent, private val activity: LifecycleObservableActivity) {
    /**
     * Request code passed to Google's error dialog fragment.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    /**
     * Null means the check has not run yet. Any stored value, true or false, is returned as is
     * until recheck.
     */
    private var googlePlayServicesEnabled: Boolean? = null

    fun getActivity(): LifecycleObservableActivity {
        return activity
    }

    fun recheck(): Boolean {
        // forget the previous value
        googlePlayServicesEnabled = null
        return isAvailable()
    }

    fun isAvailable(): Boolean {
        googlePlayServicesEnabled?.let { return it }

        // Flavors with neither GCM nor Chromecast never query Play Services and are treated as
        // available.
        val gpsAvailable = if (dp.flavorConstants.isFeatureGcmEnabled || dp.flavorConstants.isFeatureChromecast)
            checkPlayServices()
        else
            true

        googlePlayServicesEnabled = gpsAvailable
        return gpsAvailable
    }

    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        when {
            resultCode == ConnectionResult.SUCCESS -> {
                // reenable the warning until next error
                setMissingWarningDismissed(false)
                return true
            }
            // SERVICE_INVALID is kept out of the resolution dialog even when it counts as
            // user-resolvable, so it falls through to the warning branch. Cancelling the dialog
            // finishes the activity.
            googleApiAvailability.isUserResolvableError(resultCode) && resultCode != ConnectionResult.SERVICE_INVALID -> {
                googleApiAvailability.showErrorDialogFragment(
                    activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST,
                    DialogInterface.OnCancelListener { getActivity().finish() })
            }
            // The warning is shown at most once, and the flag lives in appPreferences, so it stays off
            // until a check succeeds.
            !isMissingWarningDismissed() -> {
                val message = activity.getString(R.string.play_services_missing)
                DialogFactory.showMessageDialog(activity, true, R.string.play_services_missing_title, message, null)
                setMissingWarningDismissed(true)
            }
        }
        // Every failure path returns false, including the case where the warning was already shown
        // and nothing is displayed.
        return false
    }

    private fun isMissingWarningDismissed(): Boolean {
        return dp.appPreferences.isPlayServicesWarningShown()
    }

    private fun setMissingWarningDismissed(flag: Boolean) {
        dp.appPreferences.setPlayServicesWarningShown(flag)
    }
}
