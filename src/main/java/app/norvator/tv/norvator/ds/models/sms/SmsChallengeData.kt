package app.norvator.tv.norvator.ds.models.sms

/**
 * The phone number and the code the user received by SMS, sent together to pair by SMS.
 */
data class SmsChallengeData(
    val msisdn: String,
    val smsCode: String
)
