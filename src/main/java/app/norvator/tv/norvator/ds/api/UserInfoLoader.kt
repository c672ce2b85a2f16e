/*
 * Returns user info, preferring a process-wide MemoryCache entry under one fixed key over a
 * network call.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.RxUtils
import app.norvator.tv.norvator.ds.models.UserInfo
import app.norvator.tv.norvator.ds.common2.MemoryCache
import io.reactivex.Observable

object UserInfoLoader {
    private val KEY_USER_INFO = "userInfo"

    @JvmStatic
    fun fetchUserInfo(dp: ServiceComponent): Observable<UserInfo> {
        // On a cache hit the cached value is observed. Otherwise each emitted UserInfo is stored
        // before default options are applied, so later calls take the cached branch.
        return when {
            MemoryCache.hasData(KEY_USER_INFO) -> MemoryCache.observeValue(KEY_USER_INFO)
            else -> dp.getServiceProvider().createService(true)
                .getUserInfo(UrlParams().withDefaults(dp).params)
                .doOnNext { MemoryCache.put(KEY_USER_INFO, it) }
                .compose { RxUtils.addDefaultOptions(it) }
        }
    }
}
