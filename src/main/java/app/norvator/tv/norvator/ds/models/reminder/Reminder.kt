package app.norvator.tv.norvator.ds.models.reminder

import app.norvator.tv.norvator.ds.models.program.Program

import com.google.gson.annotations.SerializedName

/**
 * A reminder the user set for a program. The server keys its reminders by the program's locId,
 * which DataMapper writes into programLocId; date is the time to remind (ms).
 */
class Reminder {
    @SerializedName("program")
    var program: Program? = null

    @SerializedName("channelName")
    var channelName: String = ""

    @SerializedName("date")
    var date: Long = 0L

    var programLocId: String = ""
}
