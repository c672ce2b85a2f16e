/*
 * Builds OkHttp clients that share one process-wide cookie manager and one 10 MiB disk cache. A
 * call with followRedirects gets a fresh client every time, one that follows redirects and skips
 * the cache. Otherwise a cached or uncached client is built once and reused until clearCache drops
 * the stored clients and cache. Clients that don't follow redirects add a network interceptor that
 * broadcasts redirectAction when a 302 points at login.aspx. The debug flag from the latest call
 * decides body logging for clients built afterwards.
 */
package app.norvator.tv.norvator.datasource

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientFactory {
    @JvmField
    val redirectAction = "Redirect"
    private var cashedClient: OkHttpClient? = null
    private var notCashedClient: OkHttpClient? = null
    private var cacheInstance: Cache? = null
    private var isInDebugMode = false
    private val TAG = "ExOkHttpClient"
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes for the on-disk response cache.
     */
    private val SIZE_OF_CACHE = 10.toLong() * 1024 * 1024

    @JvmStatic
    fun createClient(
        context: Context, cached: Boolean, followRedirects: Boolean,
        isInDebugMode: Boolean
    ): OkHttpClient {
        // Stored before building because newClientBuilder reads it; a reused client keeps the
        // logging level it was built with.
        HttpClientFactory.isInDebugMode = isInDebugMode

        // followRedirects wins over cached: cached = true with followRedirects = true still yields
        // a new client with no cache.
        return if (followRedirects) {
            newClientBuilder()
                .also { configureCache(it, context, useCache = false) }
                .also { configureRedirects(context, it, true) }
                .build()
        } else if (cached) {
            // Built on first request and kept, so later calls return the same instance whatever
            // debug flag they pass.
            if (cashedClient == null) {
                newClientBuilder()
                    .also { configureCache(it, context, useCache = true) }
                    .also { configureRedirects(context, it, false) }
                    .build().also { cashedClient = it }
            } else cashedClient!!
        } else {
            if (notCashedClient == null) {
                newClientBuilder()
                    .also { configureCache(it, context, useCache = false) }
                    .also { configureRedirects(context, it, false) }
                    .build().also { notCashedClient = it }
            } else notCashedClient!!
        }
    }


    @JvmStatic
    fun clearCache() {
        // Dropping the references makes the next createClient build new clients and a new Cache
        // over context.cacheDir; clients already handed out keep their old instances.
        cacheInstance = null
        cashedClient = null
        notCashedClient = null
    }

    private fun newClientBuilder(): OkHttpClient.Builder {
        // The accept-all CookieManager is installed only if no default exists, so every client
        // built here shares cookies through JavaNetCookieJar.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        }
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = if (isInDebugMode)
            HttpLoggingInterceptor.Level.BODY
        else
            HttpLoggingInterceptor.Level.NONE
        // Read and write timeouts are 30 seconds; the connect timeout keeps OkHttp's default.
        return OkHttpClient.Builder().addInterceptor(loggingInterceptor)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
    }

    private fun configureCache(
        builder: OkHttpClient.Builder,
        context: Context,
        useCache: Boolean
    ) {
        // The shared Cache is created even for uncached clients, but only clients with useCache
        // receive it; the others set cache to null.
        if (cacheInstance == null) {
            cacheInstance = Cache(context.cacheDir, SIZE_OF_CACHE)
        }
        builder.addInterceptor(HttpClientFactory.CacheControlInterceptor(useCache))
            .cache(if (useCache) cacheInstance else null)
    }

    private fun configureRedirects(
        context: Context, builder: OkHttpClient.Builder,
        followRedirects: Boolean
    ) {
        if (followRedirects) {
            builder.followRedirects(true)
        } else {
            builder.followRedirects(false)
            // Only non-following clients get the login check, since a following client never hands
            // a 302 back to its network interceptors.
            val manager = LocalBroadcastManager.getInstance(context)
            builder.addNetworkInterceptor(HttpClientFactory.RedirectLoginInterceptor(manager))
        }
    }


    /**
     * Sets the User-Agent header and, when caching is enabled, accepts responses up to 10 minutes stale.
     */
    internal class CacheControlInterceptor(
        private val useCache: Boolean
    ) : Interceptor {

        /**
         * Each request is rebuilt with the system http.agent as User-Agent, keeping the original
         * method and body.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val requestBuilder = original.newBuilder()
                .header("User-Agent", System.getProperty("http.agent"))
                .method(original.method(), original.body())
            if (useCache) {
                requestBuilder
                    .cacheControl(
                        CacheControl.Builder().maxStale(
                            10,
                            TimeUnit.MINUTES
                        ).build()
                    )
                    .removeHeader("Pragma")
            }
            val request = requestBuilder.build()
            val forcedCacheResponse =
                chain.proceed(request).newBuilder().build()
            return forcedCacheResponse
        }
    }

    /**
     * Broadcasts [redirectAction] when a 302 redirect points to the login page.
     */
    internal class RedirectLoginInterceptor(private val manager: LocalBroadcastManager) :
        Interceptor {

        /**
         * As a network interceptor it sees the raw 302 of each hop, because redirects are disabled
         * on this client.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val response = chain.proceed(request)
            if (response.code() == 302) {
                // When Location is absent the default "missing_location" fails the login.aspx
                // check, so the redirect is only logged and ignored.
                val location = response.header("Location", "missing_location")
                if (location?.contains("login.aspx") == true) {
                    Log.i(
                        TAG,
                        "Received login.aspx redirect from " + response.request().url() + " to "
                                + location + " -- will log in again"
                    )
                    manager.sendBroadcast(Intent(redirectAction))
                } else
                    Log.d(
                        TAG,
                        "Received redirect from " + response.request().url() + " to "
                                + location + " -- ignoring"
                    )
            }
            // The response is returned unchanged in both cases; the broadcast only signals
            // listeners, and the 302 still reaches the caller.
            return response
        }
    }
}
