package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.mainThreadObservable
import b.b.d.f
import b.b.p
import b.b.t

object CountryResolver {

    enum class CountryCode(val value: String) {
        RO("RO"),
        SEE("SEE"),
        NONSEE("non-SEE"),
        NULL("NULL")
    }

    fun fetchCountry(dp: ServiceComponent): p<CountryCode> {
        return dp.catalogCache
                .urlRequest(GEOLOCATION_ADDRESS, false)
                .fetch()
                .d(f { response: String ->
                    try {
                        parseCountry(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CountryCode.NULL
                    }
                })
                .a(t { mainThreadObservable(it) })
                .f(f { CountryCode.NULL })
    }

    private const val GEOLOCATION_ADDRESS = "https://geolocation.example/"
    private fun parseCountry(s: String): CountryCode {
        return if (s.isEmpty()) CountryCode.NULL else CountryCode.valueOf(s)
    }
}
