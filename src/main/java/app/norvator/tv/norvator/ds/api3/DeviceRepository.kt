/*
 * Lists the devices logged into the account and removes one or all others, each through the same
 * getDevices request with different parameters. Only the listing reads and fills MemoryCache under
 * cacheKey; the removal calls go to the server and leave the cached list as it was.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.common.ioToMainSingle
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.common2.MemoryCache
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer

class DeviceRepository(private val dp: ServiceComponent) : DeviceApi {

    override fun logoutOtherDevices(): Maybe<List<LoggedDevice>> = fetchDevices(null)

    override fun removeDevice(d: LoggedDevice): Maybe<List<LoggedDevice>> = fetchDevices(d.id)

    // Served from the memory cache when present; a fresh result is stored in it.
    override fun getLoggedDevices(): Maybe<List<LoggedDevice>> {
        return if (MemoryCache.hasData(cacheKey))
            MemoryCache.observeValue<List<LoggedDevice>>(cacheKey).firstElement()
        else {
            dp.serviceProvider
                .createService(false)
                .getDevices(UrlParams().withDefaults(dp).put("t", "stb").params)
                .toMaybe()
                .compose(MaybeTransformer { ioToMainSingle(it) })
                .doOnSuccess(Consumer { MemoryCache.put(cacheKey, it) })
        }
    }

    private fun fetchDevices(rm: String?): Maybe<List<LoggedDevice>> {
        val params = UrlParams()
                .withDefaults(dp)
                .also { param -> rm?.let { param.put("rm", it) } }
        return dp.serviceProvider
                .createService(false)
                .getDevices(params.params)
                .toMaybe()
                .compose(MaybeTransformer { ioToMainSingle(it) })
    }

    companion object {
        /**
         * JvmField exposes this to Java as a plain static field; reassigning it changes the slot
         * that both the cache check and the store use.
         */
        @JvmField
        var cacheKey = "keyGetStbDevices"
    }
}
