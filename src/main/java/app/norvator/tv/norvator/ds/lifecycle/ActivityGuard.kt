/*
 * Treats a null, finishing or destroyed activity as gone, so callers can skip work on it.
 */
package app.norvator.tv.norvator.ds.lifecycle

import android.app.Activity
import kotlin.jvm.JvmStatic

object ActivityGuard {
    @JvmStatic
    fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }
}
