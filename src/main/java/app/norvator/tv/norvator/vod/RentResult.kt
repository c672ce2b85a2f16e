/*
 * Parses the server's reply to a rent request and turns it into a message for the user. The
 * constructor reads validUntil from a JSON reply. A reply that fails to parse is sorted into one
 * of four error kinds by the text it contains. getErrorMessage then picks a localized string for
 * that kind, or a success message built from the expiry time and date.
 */
package app.norvator.tv.norvator.vod

import android.content.Context
import java.text.SimpleDateFormat
import nl.wellaria.gelsennettv.R
import org.json.JSONException
import org.json.JSONObject

class RentResult(pJson: String) {
    private val ERROR_RENT_INSUFFICIENT_FUNDS = "insufficient funds"
    private val ERROR_RENT_ELSE = "else error"
    private val ERROR_USER_SUSPENDED = "User has been suspended"
    private val RENT_VALID_UNTIL = "validUntil"
    private val ERROR_ALREADY_RENTED = "already rented"

    private val sdf = SimpleDateFormat("yyyy-MM-dd")
    private val sdfHours = SimpleDateFormat("HH:mm")

    private var validUntil = -1L
    private var error = ""
    private var successful: Boolean = false

    val isSuccess: Boolean
        get() = successful

    init {
        try {
            val jsonObject = JSONObject(pJson)
            // A missing or non-numeric validUntil also throws JSONException and lands in the error
            // branch.
            validUntil = jsonObject.getLong(RENT_VALID_UNTIL)
            successful = true
        } catch (e: JSONException) {
            e.printStackTrace()
            validUntil = -1
            error = pJson
            // The checks run in order, so a reply containing both "insufficient funds" and
            // "already rented" counts as insufficient funds; an already rented reply still sets
            // successful.
            if (error.contains(ERROR_RENT_INSUFFICIENT_FUNDS)) {
                error = ERROR_RENT_INSUFFICIENT_FUNDS
            } else if (error.contains(ERROR_ALREADY_RENTED)) {
                error = ERROR_ALREADY_RENTED
                successful = true
            } else if (error.contains(ERROR_USER_SUSPENDED)) {
                error = ERROR_USER_SUSPENDED
            } else {
                error = ERROR_RENT_ELSE
            }
        }
    }

    fun getErrorMessage(ctx: Context, m: String, shareBase: String): String {
        // Only a parsed reply leaves error empty. validUntil is then formatted as epoch
        // milliseconds, once as hours and minutes and once as a date.
        return if (error.isEmpty()) {
            ctx.getString(
                    R.string.vod_rent_toast_success, sdfHours.format(validUntil), sdf.format(validUntil),
                    ctx.getString(R.string.app_name), shareBase
            )
        } else if (error.contains(ERROR_RENT_INSUFFICIENT_FUNDS)) {
            // The caller's m is inserted into the insufficient funds message.
            ctx.getString(R.string.vod_rent_dialog_error_insufficient_funds, m)
        } else if (error.contains(ERROR_RENT_ELSE)) {
            ctx.getString(R.string.vod_rent_dialog_error_else_mess)
        } else if (error.contains(ERROR_ALREADY_RENTED)) {
            ctx.getString(R.string.vod_rent_already_rented)
        } else if (error.contains(ERROR_USER_SUSPENDED)) {
            ctx.getString(R.string.user_suspended_from_payment)
        } else ""
    }
}
