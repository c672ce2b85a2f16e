/*
 * Shows a broadcast's title and message extras as an OK alert dialog over whichever activity last
 * registered with the receiver. Activities call setActivity and clearActivity around their
 * lifetime. A broadcast that arrives while no activity is set is dropped. The extra keys are
 * mutable JvmFields, so callers can change which extras are read.
 */
package app.norvator.tv.norvator.common

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import nl.wellaria.gelsennettv.R

object NotificationDialog {
    const val EXTRA_INSIDE_NOTIFICATION = "INSIDE_NOTIFICATION"

    @JvmField
    var titleExtraKey = "TITLE"
    @JvmField
    var messageExtraKey = "MSG"

    @JvmStatic
    fun createReceiver() = NotificationReceiver2()

    class NotificationReceiver2 : BroadcastReceiver() {
        private var currentActivity: Activity? = null

        override fun onReceive(context: Context, intent: Intent) {
            // this is a bit hacky as it relies on existence of current view activity
            currentActivity?.let { showDialog(it, intent) }
        }

        fun setActivity(activity: Activity) {
            currentActivity = activity
        }

        // The activity is cleared only if it is the registered one, so an older activity's
        // teardown does not unregister a newer one.
        fun clearActivity(activity: Activity) {
            if (currentActivity == activity) {
                currentActivity = null
            }
        }
    }

    private object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private fun showDialog(activity: Activity, intent: Intent) {
        val dialog = AlertDialog.Builder(activity).create()
        val title = intent.extras.getString(titleExtraKey)
        val message = intent.extras.getString(messageExtraKey)

        // A missing or empty title or message is left unset rather than shown blank.
        if (!title.isNullOrEmpty()) {
            dialog.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            dialog.setMessage(message)
        }

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
            DismissOnClickListener)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The dialog is handed to LifecycleManager together with its activity before
        // showDialogSafely displays it.
        LifecycleManager.bindDialog(activity, dialog)

        DialogFactory.showDialogSafely(activity, dialog)
    }

}
