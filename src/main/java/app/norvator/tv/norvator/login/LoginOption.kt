package app.norvator.tv.norvator.login

/**
 * Login methods that can be offered to the user.
 */
enum class LoginOption {
    /**
     * Declaration order differs from the order in which options are offered.
     */
    SSO, SMS, DIGIT_LOGIN, PASS_LOGIN
}
