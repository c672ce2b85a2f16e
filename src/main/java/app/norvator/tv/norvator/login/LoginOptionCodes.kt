package app.norvator.tv.norvator.login

/**
 * Maps a [LoginOption] to an int code.
 */
interface LoginOptionCodes {
    /**
     * Code values belong to each implementation; none are fixed here.
     */
    fun toCode(loginOption: LoginOption): Int
}
