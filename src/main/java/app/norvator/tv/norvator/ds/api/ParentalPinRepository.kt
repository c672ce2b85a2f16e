/*
 * Handles the parental PIN through one request endpoint, getParentalPin, which either reads the
 * stored PIN or sets a new one. getSessionToken fetches the PIN with its double quotes removed.
 * refreshSession and getSessionStream both build on that fetch. checkSession sends a new PIN, plus
 * the current one when given, and reduces the text reply to a success flag. Whether a
 * PIN-protected item may play also depends on the last PIN entry time in app preferences, which
 * this class only reads.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.ioToMainObservable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit

class ParentalPinRepository(private val dataProvider: ServiceComponent) : SessionApi {

    /**
     * Sends r=1 with the default params and strips every double quote from the reply, so a body of
     * "1234" with quotes becomes 1234.
     */
    override fun getSessionToken(): Observable<String> {
        return dataProvider.getServiceProvider()
                .createService(false)
                .getParentalPin(UrlParams()
                        .withDefaults(dataProvider)
                        .put("r", "1")
                        .params)
                .map(Function<String, String> { PinQuoteStripper.stripQuotes(it) })
                .compose(ObservableTransformer<String, String> { PinStringTransformer.applySchedulers(it) })
    }


    private object OkStatusMatcher {
        fun containsOk(status: String): Boolean {
            // The match is case-sensitive, so a reply of OK gives false here, unlike the
            // lowercased check in PgLevelRepository.
            return status.contains("ok")
        }
    }

    private object PinTransformer {
        fun applySchedulers(it: Observable<Boolean>): ObservableSource<Boolean> {
            return it.ioToMainObservable()
        }
    }

    /**
     * Puts the new PIN under n and the current PIN under p only when currentPin is non-null, so a
     * first-time set sends n alone; emits true when the reply contains "ok".
     */
    override fun checkSession(currentPin: String?, newPin: String): Observable<Boolean> = dataProvider.getServiceProvider().createService(false).getParentalPin(
            UrlParams().withDefaults(dataProvider).put("n", newPin).also { it ->
                if (currentPin != null) {
                    it.put("p", currentPin)
                }
            }.params
    ).map(Function<String, Boolean> { OkStatusMatcher.containsOk(it) }).compose(ObservableTransformer<Boolean, Boolean> { PinTransformer.applySchedulers(it) })

    /**
     * Emits true when the fetched PIN starts with a minus sign, which isDisabledPin treats as
     * disabled.
     */
    override fun refreshSession(): Observable<Boolean> = getSessionToken().map(Function<String, Boolean> { PinDisabledMapper.isPinDisabled(it) })

    // The PIN stays valid for the grace period after it was last entered
    override fun isSessionValid(): Boolean = dataProvider.getAppPreferences().getLastPinEntryTime() > System.currentTimeMillis() - gracePeriod


    /**
     * Takes only the first token. A RuntimeException thrown inside doOnSuccess reaches the
     * subscriber as onError, so the token is delivered only while isSessionValid holds.
     */
    override fun getSessionStream(): Maybe<String> {
        return getSessionToken()
                .firstElement()
                .doOnSuccess(Consumer<String> { _ ->
                    if (!isSessionValid()) {
                        throw RuntimeException("Cant play pin protected without pin!")
                    }
                })
    }

    private object PinQuoteStripper {
        fun stripQuotes(it: String): String {
            return it.replace("\"".toRegex(), "")
        }
    }

    private object PinStringTransformer {
        fun applySchedulers(it: Observable<String>): ObservableSource<String> {
            return it.ioToMainObservable()
        }
    }

    private object PinDisabledMapper {
        fun isPinDisabled(it: String): Boolean {
            return isDisabledPin(it)
        }
    }

    companion object {
        /**
         * Equals 60000 ms. With a last entry at T, isSessionValid is true while the current time
         * is below T + 60000.
         */
        private val GRACE_PERIOD_IN_MILLIS: Long = TimeUnit.MINUTES.toMillis(1)
        private const val PG_CHECK_STRATEGY_NONE = "none"

        @JvmStatic
        fun isDisabledPin(pin: String?): Boolean {
            // A null PIN gives false; "-1" gives true and "1234" gives false.
            return pin?.startsWith("-") ?: false
        }

        private val gracePeriod: Long
            get() = GRACE_PERIOD_IN_MILLIS
    }
}
