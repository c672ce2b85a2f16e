/*
 * Asks a geolocation service for the country and maps its text reply to a CountryCode through
 * mainThreadObservable. A reply that fails to parse and an error in the request both end as
 * CountryCode.NULL, so subscribers get a code instead of an error.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.mainThreadObservable
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object CountryResolver {

    enum class CountryCode(val value: String) {
        RO("RO"),
        SEE("SEE"),
        NONSEE("non-SEE"),
        NULL("NULL")
    }

    fun fetchCountry(dp: ServiceComponent): Observable<CountryCode> {
        return dp.serviceProvider
                .createServiceForUrl(GEOLOCATION_ADDRESS, false)
                .getGeolocation()
                .map(Function { response: String ->
                    try {
                        parseCountry(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CountryCode.NULL
                    }
                })
                .compose(ObservableTransformer { mainThreadObservable(it) })
                .onErrorReturn(Function { CountryCode.NULL })
    }

    private const val GEOLOCATION_ADDRESS = "https://geolocation.example/"
    private fun parseCountry(s: String): CountryCode {
        // valueOf matches constant names such as "RO" or "NONSEE"; any other text throws
        // IllegalArgumentException, which the map block turns into NULL.
        return if (s.isEmpty()) CountryCode.NULL else CountryCode.valueOf(s)
    }
}
