package app.norvator.tv.norvator.login

import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.ds.api.ServiceComponent

/**
 * Utility class for checking if app update is required before user can use the app.
 */
class ForceUpdateChecker(private val dp: ServiceComponent) {
    /**
     * Determines if update is required.
     *
     * @param versionCode version of the installed app.
     * @return true if the server asks for a newer version
     */
    fun isUpdateRequired(versionCode: Int): Boolean {
        // Strictly greater, so an installed version equal to the minimum passes: minimum 42 with
        // installed 42 returns false.
        return dp.getSystemInfo().getMinVersionCode() > versionCode
    }

    /**
     * Launches update flow if an update is required or runs passed runnable.
     */
    fun launchForceUpdateOrRun(context: Context, runnable: Runnable?, forceUpdateClass: Class<*>, versionCode: Int) {
        if (isUpdateRequired(versionCode)) {
            val intent = Intent(context, forceUpdateClass).apply {
                // CLEAR_TASK only takes effect together with NEW_TASK; the update screen then
                // starts with no activity below it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            runnable?.run()
        }
    }
}
