/*
 * Holds an empty startup hook that receives the Application and does nothing with it.
 */
package app.norvator.tv.norvator

import android.app.Application

object AppStartup {
    @JvmStatic
    fun checkApplication(application: Application) {
    }
}
