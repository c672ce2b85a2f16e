package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.ioToMainSingle
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.common2.MemoryCache
import b.b.d.e_2
import b.b.j_2
import b.b.o

class DeviceRepository(private val dp: ServiceComponent) : DeviceApi {

    override fun logoutOtherDevices(): j_2<List<LoggedDevice>> = fetchDevices(null)

    override fun removeDevice(d: LoggedDevice): j_2<List<LoggedDevice>> = fetchDevices(d.id)

    // Served from the memory cache when present; a fresh result is stored in it.
    override fun getLoggedDevices(): j_2<List<LoggedDevice>> {
        return if (MemoryCache.contains(cacheKey))
            MemoryCache.getStore<List<LoggedDevice>>(cacheKey).toMaybe()
        else {
            dp.catalogCache
                .restRequest(false)
                .execute(UrlParams().withDefaults(dp).put("t", "stb").params)
                .a()
                .a(o { ioToMainSingle(it) })
                .a(e_2 { MemoryCache.put(cacheKey, it) })
        }
    }

    private fun fetchDevices(rm: String?): j_2<List<LoggedDevice>> {
        val params = UrlParams()
                .withDefaults(dp)
                .also { param -> rm?.let { param.put("rm", it) } }
        return dp.catalogCache
                .restRequest(false)
                .execute(params.params)
                .a()
                .a(o { ioToMainSingle(it) })
    }

    companion object {
        @JvmField
        var cacheKey = "keyGetStbDevices"
    }
}
