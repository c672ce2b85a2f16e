/*
 * Holds the reminder constants and the lookups. A reminder matches a program when either its
 * programLocId or its embedded program's locId equals the program's locId, and reminder lists sort
 * by date with the earliest first.
 */
package app.norvator.tv.norvator.ds.models.reminder

import android.content.IntentFilter

import app.norvator.tv.norvator.ds.models.program.Program

object UReminder {

    const val PREF_REMINDER_SET = "reminderSet"

    const val REMINDER_ID = 1001

    /**
     * Action of the local broadcast sent when the reminders changed.
     */
    const val REMINDERS_CHANGED_ACTION = "app.norvator.tv.online.Reminder"

    @JvmStatic
    val REMINDER_INTENT_FILTER: IntentFilter
        get() = IntentFilter(REMINDERS_CHANGED_ACTION)

    /**
     * Earliest first.
     */
    @JvmStatic
    fun getDateComparator(): Comparator<Reminder> = Comparator { r1, r2 -> r1.date.compareTo(r2.date) }

    /**
     * Returns the first match or null. A null list also gives null, so hasReminder reports false
     * instead of throwing.
     */
    @JvmStatic
    fun getReminderForProgram(reminders: List<Reminder>?, locId: String): Reminder? =
        reminders?.firstOrNull { it.programLocId == locId || it.program?.locId == locId }

    @JvmStatic
    fun hasReminder(reminders: List<Reminder>?, program: Program): Boolean =
        getReminderForProgram(reminders, program.locId) != null
}
