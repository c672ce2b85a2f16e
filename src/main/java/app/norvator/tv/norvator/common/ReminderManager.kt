/*
 * Contract used for reminders: record a reminder for a program, schedule local alerts for a list,
 * and test whether a program starts late enough to be reminded.
 */
package app.norvator.tv.norvator.common

import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.reminder.Reminder

interface ReminderManager {
    fun setReminder(program : Program, userId : String?): Boolean
    fun scheduleReminders(reminders : List<Reminder>)
    fun isUpcoming(program : Program): Boolean
    companion object
}
