/*
 * Turns a list of reminders into one-shot wake-up alarms that broadcast to the given receiver
 * class, and implements the three ReminderManager operations. scheduleReminders runs only when the
 * flavor's GCM feature is off. It first cancels every alarm whose id was saved in shared
 * preferences. It then loads each reminder's program, sets an alarm for each future reminder and
 * saves the new set of ids. That saved id set is the only link between the two passes, so
 * cancelAlarms must run before scheduleAlarms overwrites it.
 */
package app.norvator.tv.norvator.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.api.LoginGate
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.reminder.Reminder
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.ds.navigation.AppNavigator.ContentType.REMINDER

import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class AlarmReminderScheduler( private val dp: ServiceComponent,
                              private val context: Context,
                              private val notificationReceiverClass: Class<*> ) : ReminderManager {

    /**
     * Converts the reminder offset from systemInfo into milliseconds; for example, 5 minutes gives
     * 300000. isUpcoming uses it to decide whether a reminder is still possible.
     */
    fun getReminderOffsetMillis(): Long {
        return TimeUnit.MINUTES.toMillis(dp.systemInfo.getReminderOffsetMinutes().toLong())
    }

    private fun scheduleAlarms(reminders: List<Reminder>) {
        // An empty list makes no API call and writes no preference, so after cancelAlarms no id
        // set is stored at all.
        if (reminders.isNotEmpty()) {
            // ReminderFlattener splits each emitted list into single reminders. HasProgramFilter
            // drops reminders without a program, and toList gathers the rest into one list. The
            // program!! reads below rely on that filter.
            dp.programApi.loadReminderPrograms(reminders)
                .flatMap(ReminderFlattener)
                .filter(HasProgramFilter)
                .toList()
                .subscribe({ list ->
                    val alarmSet = HashSet<String>()
                    for (reminder in list) {
                        val date = reminder.date
                        // Reminders whose date has passed get no alarm and are left out of the
                        // saved set, so later cancels never look for them.
                        if (date > System.currentTimeMillis()) {
                            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            val i = Intent(context, notificationReceiverClass)
                            val id = "reminder://${reminder.channelName}$date"
                            alarmSet.add(id)

                            val fcmChannelName = dp.flavorConstants.appNameFcm
                            // Every PendingIntent uses the same request code, REMINDER_ID. Android
                            // matches PendingIntents by their data and ignores extras, so this
                            // distinct data URI keeps each alarm separate instead of replacing the
                            // previous one.
                            i.data = Uri.parse(id)
                            i.putExtra("channelName", reminder.channelName)
                            i.putExtra("programStartTime", reminder.program!!.startTime)
                            i.putExtra("programName", reminder.program!!.title)
                            i.putExtra("programLocId", reminder.program!!.locId)
                            i.putExtra("fcm_channel_id", "com.norvator.tv." + fcmChannelName)
                            i.putExtra("fcm_channel_name", fcmChannelName)
                            // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same
                            // data, so the extras written here take effect.
                            val alarmIntent = PendingIntent.getBroadcast(context, UReminder.REMINDER_ID, i,
                                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_ONE_SHOT)

                            alarmManager.set(AlarmManager.RTC_WAKEUP, date, alarmIntent)

                            Log.d("Alarms", "Added $id")
                        }

                    }
                    // This runs only in the success callback. On a load error no set is written,
                    // and the ids that cancelAlarms removed stay removed.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(UReminder.PREF_REMINDER_SET, alarmSet).apply()
                }, { e ->
                    Log.e("Alarms", "Could not load reminder programs", e)
                })
        }
    }

    private fun cancelAlarms() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A null set means nothing was saved, and the method does nothing.
        val stringSet = prefs.getStringSet(UReminder.PREF_REMINDER_SET, null)
        stringSet?.let {
            for (s in it) {
                val intent = Intent(context, notificationReceiverClass)
                intent.data = Uri.parse(s)
                // This rebuilds a PendingIntent that matches the scheduled one: same receiver
                // class, data URI and request code. That match is what lets AlarmManager.cancel
                // find the alarm.
                val alarmIntent = PendingIntent.getBroadcast(context, UReminder.REMINDER_ID,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_ONE_SHOT)

                alarmManager.cancel(alarmIntent)

                Log.d("Alarms", "Canceled $s")
            }
            prefs.edit().remove(UReminder.PREF_REMINDER_SET).apply()
        }
    }

    /**
     * Returns false without calling the program API when ensureLoggedIn is false. This method only
     * records the reminder remotely and logs analytics; it sets no local alarm.
     */
    override fun setReminder(program: Program, userId: String?): Boolean {
        val loginGate: LoginGate = dp.getLoginGate()
        loginGate.ensureLoggedIn().also {
            if(it){
                dp.getProgramApi().updateReminder(program, userId)
                dp.getAnalyticsAgent().logIsReminder(REMINDER, program.locId, userId == null)
                return true
            }
        }
        return false
    }

    override fun scheduleReminders(reminders: List<Reminder>) {
        // With GCM enabled, local alarms are neither cancelled nor set.
        if (!dp.getFlavorConstants().isFeatureGcmEnabled) {
            cancelAlarms()
            scheduleAlarms(reminders)
        }
    }

    override fun isUpcoming(program: Program): Boolean {
        // A program counts as upcoming only if it starts at least the offset from now. With a
        // 5-minute offset, a program starting in 4 minutes returns false.
        return program.startTime  >= System.currentTimeMillis() + getReminderOffsetMillis()
    }

    private object ReminderFlattener : Function<List<Reminder>, Observable<Reminder>> {
        override fun apply(reminders: List<Reminder>): Observable<Reminder> {
            return Observable.fromIterable<Reminder>(reminders)
        }
    }

    private object HasProgramFilter : Predicate<Reminder> {
        override fun test(reminder: Reminder): Boolean {
            return reminder.program != null
        }
    }
}
