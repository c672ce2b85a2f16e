/*
 * Pairs each player error constant with its code string and a severity, and pairs each severity
 * with a display label and a drawable resource. A caller holding one constant can reach its code,
 * its label and its icon. The severity is read through errorType, and the icon through
 * errorType.iconRes.
 */
package app.norvator.tv.norvator.stats.errors

import app.norvator.tv.norvator.stats.errors.PlayerErrorCode.ErrorSeverity.ERROR
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode.ErrorSeverity.INFO
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode.ErrorSeverity.WARNING
import nl.wellaria.gelsennettv.R

/**
 * Enum class for mapping error codes to their respective types
 */
enum class PlayerErrorCode(val errorCode: String, val errorType: ErrorSeverity) {
    /**
     * Each code string appears once in this list; changing a severity here changes the label and
     * icon shown for that code.
     */
    TV_MISSING_OFFER("A001", INFO),
    TV_CODE_404("A004", INFO),
    TV_PLAYBACK_NOT_AVAILABLE("A006", INFO),
    TV_CASTING_NOT_SUPPORTED("A007", INFO),
    TV_CHROMECAST_NO_DEVICE_URL("A008", WARNING),
    TV_UNTRUSTED_DEVICE("A016", WARNING),
    TV_MISSING_PICKMIX("A022", INFO),
    MAX_SIMULTANEOUS_STREAMS("A100", INFO),
    NOT_ALLOWED_3G("A102", INFO),
    NOT_ALLOWED_WIFI("A103", INFO),
    GEOBLOCKING("A104", INFO),
    LIMITED_BANWIDTH("A107", WARNING),
    REPLAY_MISSING_OFFER("A150", INFO),
    RESTART_MISSING_OFFER("A200", INFO),
    RESTART_NOT_SUPPORTED("A201", INFO),
    VOD_CASTING_NOT_SUPPORTED("A300", INFO),
    NO_OWNERS_CONFIGURED("A301", WARNING),
    CANNOT_BE_RENTED("A302", INFO),
    VOD_PLAYBACK_NOT_ALLOWED("A303", INFO),
    SVOD_MISSING_OFFER("A304", INFO),
    SVOD_UNTRUSTED_DEVICE("A305", WARNING),
    LICENSE_NOT_FOUND("A307", WARNING),
    PLAYER_UNKNOWN_ERROR("A308", ERROR);

    /**
     * Enum defining severity of errors and their respective icons
     */
    enum class ErrorSeverity(val type: String, val iconRes : Int) {
        /**
         * iconRes holds a drawable resource id from the app's R class, fixed at compile time.
         */
        INFO("Info", R.drawable.ic_info_icon),
        WARNING("Warning", R.drawable.ic_warning_icon),
        ERROR("Error", R.drawable.ic_error_icon);
    }
}
