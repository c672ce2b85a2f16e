/*
 * Provides static logging and tracking hooks whose bodies are all empty, so events, extras and the
 * tracking flag passed in are ignored.
 */
package app.norvator.tv.norvator

import android.app.Activity

object EventLogger {
    @JvmStatic
    fun checkExApplication(exApplication: ExApplication) {
    }

    @JvmStatic
    fun checkActivity(activity: Activity) {

    }

    fun trackEvent(eventName: String, map: Map<String, String>? = null, extra: String? = null) {
    }

    fun setTrackingEnabled(enabled: Boolean) {
    }
}
