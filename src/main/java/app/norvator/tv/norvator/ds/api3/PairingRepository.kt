/*
 * Pairs this device with an account by posting JSON to the logged-device service's postChallenge,
 * with one method per credential kind. Every PairHash method except pairByOldQr goes through
 * postPairing. There a lambda adds the credential fields, and addDeviceType then appends the app
 * name, the device id as serial, the model and a phone or tablet label. The reply comes back as a
 * Maybe passed through ioToMainSingle. pairByOldQr instead fetches a server challenge first, and
 * fetchPairCode posts the app name and a PIN to the reverse-pair endpoint and returns its text.
 */
package app.norvator.tv.norvator.ds.api3

import android.os.Build
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.ioToMainSingle
import app.norvator.tv.norvator.ds.common.mainThreadSingle
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.ds.models.login.PairHash
import app.norvator.tv.norvator.ds.models.sms.SmsChallengeData
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class PairingRepository(private var dp: ServiceComponent) : PairingApi {

    fun connectIfNeeded() = dp

    override fun pairDevice(tablet: Boolean) = postPairing(tablet) { json -> json.addProperty("autotype", "nl") }

    override fun pairByOauth(oauthcode: String, tablet: Boolean): Maybe<PairHash> {
        return postPairing(tablet) { json -> json.addProperty("oauthcode", oauthcode) }
    }

    override fun pairByLogin(password: String, login: String, tablet: Boolean): Maybe<PairHash> {
        // The password leaves the device only as its MD5 hex digest under "challenge".
        return postPairing(tablet) { json ->
            json.addProperty("challenge", password.md5())
            json.addProperty("login", login)
        }
    }

    override fun pairBySms(smsChallengeData: SmsChallengeData, tablet: Boolean): Maybe<PairHash> {
        return postPairing(tablet) { json ->
            json.addProperty("otp", smsChallengeData.smsCode)
            json.addProperty("msisdn", smsChallengeData.msisdn)
        }
    }

    // The SMS route without a code: the server texts one to msisdn; pairBySms then sends it.
    override fun sendSmsCode(msisdn: String, tablet: Boolean): Maybe<PairHash> {
        return postPairing(tablet) { json -> json.addProperty("msisdn", msisdn) }
    }

    override fun pairByBoxCode(boxCode: String, tablet: Boolean): Maybe<PairHash> {
        return postPairing(tablet) { json -> json.addProperty("challenge", boxCode) }
    }

    override fun pairByMsisdnToken(msisdnToken: String, tablet: Boolean): Maybe<PairHash> {
        return postPairing(tablet) { json -> json.addProperty("msisdntoken", msisdnToken) }
    }

    @Deprecated("This is Deprecated (FlavorConst = QR_PAIR_OLD), use reversePair")
    override fun pairByOldQr(qrBarcode: OldQrBarcode): Maybe<PairHash> {
        // Makes two requests: the challenge is fetched with the device id as s, then posted
        // together with the scanned box's serial, type and model instead of this device's.
        val params = UrlParams().withDefaults(dp)
        params.put("s", dp.deviceIdentity.deviceId)
        return dp.serviceProvider
                .createMainService(true, false)
                .getChallenge(params.params)
                .flatMap(Function { stringResponse: String ->
                    val pair = JsonObject()
                    addDeviceInfo(pair, qrBarcode.serial, qrBarcode.type, qrBarcode.model)
                    // Every double quote is stripped, so a reply written as "abc" with its quotes
                    // becomes abc.
                    val challenge = stringResponse.replace("\"", "")
                    pair.addProperty("challenge", challenge)
                    dp.serviceProvider.createLoggedDeviceService(true, false).postChallenge(pair.toString(), UrlParams().params)
                })
                .toMaybe()
                .compose(MaybeTransformer { mainThreadSingle(it) })
    }

    override fun fetchPairCode(pin: String): Maybe<String> {
        val json = JsonObject()
        json.addProperty("app", dp.flavorConstants.appName)
        json.addProperty("pin", pin)
        return dp.serviceProvider
                .createMainService(true, false)
                .postReversePair(UrlParams().withDefaults(dp).params, json.toString())
                .toMaybe()
                .compose(MaybeTransformer { mainThreadSingle(it) })
    }

    /**
     * The listener writes the method's credential fields first, and addDeviceType adds app,
     * serial, prettyname and model after it, so those four keys always hold the device values even
     * if a listener set them. The body goes out as a JSON string with empty URL parameters.
     */
    private fun postPairing(tablet: Boolean, listener: ValueListener<JsonObject>): Maybe<PairHash> {
        return JsonObject()
                .also { listener.give(it) }
                .also { addDeviceType(it, tablet) }
                .let {
                    dp.serviceProvider
                            .createLoggedDeviceService(true, false)
                            .postChallenge(it.toString(), UrlParams().params)
                            .toMaybe()
                }
                .compose(MaybeTransformer { ioToMainSingle(it) })
    }

    private fun addDeviceInfo(json: JsonObject, serial: String, prettyName: String, model: String) {
        json.addProperty("app", dp.flavorConstants.appName)
        json.addProperty("serial", serial)
        json.addProperty("prettyname", prettyName)
        json.addProperty("model", model)
    }

    private fun addDeviceType(json: JsonObject, tablet: Boolean) {
        val name = dp.deviceIdentity.deviceId
        val model = Build.MODEL
        // For example, tablet true gives "Android Tablet" and false gives "Android Phone".
        val prettyName = "Android " + if (tablet) "Tablet" else "Phone"
        addDeviceInfo(json, name, prettyName, model)
    }

    /**
     * Each byte is masked with 0xff so a negative byte like -1 prints as ff, and is padded to two
     * digits so 10 prints as 0a, giving 32 lowercase hex characters; a missing MD5 algorithm
     * yields an empty string.
     */
    private fun String.md5() = try {
        MessageDigest.getInstance("MD5").apply {
            update(this@md5.toByteArray())
        }.digest().joinToString("") {
            it.toInt().and(0xff).toString(16).padStart(2, '0')
        }
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }

}
