/*
 * Reads and sets a numeric level through the getPageGuide endpoint, using a process-wide
 * MemoryCache entry under cacheKey. getStatusCode serves the cached value when one exists, and
 * otherwise fetches the text, parses it as an Int and stores it. getStatusFlag sends a new level
 * and removes the cached entry, so the next getStatusCode call fetches again.
 */
package app.norvator.tv.norvator.ds.api

import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.ioToMainObservable
import app.norvator.tv.norvator.ds.common2.MemoryCache
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class PgLevelRepository(private var dataProvider: ServiceComponent) : StatusApi {

    private object PgLevelTransformer {
        fun applySchedulers(it: Observable<String>): ObservableSource<String> {
            return it.ioToMainObservable()
        }
    }

    private object LevelParser {
        fun parseLevel(it: String): Int {
            // A non-numeric reply throws NumberFormatException inside map, so the Observable ends
            // with onError and nothing is cached.
            return Integer.parseInt(it)
        }
    }

    private object LevelSaver {
        fun saveLevel(it: Int?) {
            MemoryCache.put(cacheKey, it)
        }
    }

    override fun getStatusCode(): Observable<Int> {
        val observable: Observable<Int>
        // The cache is checked when getStatusCode is called, not when it is subscribed, so an
        // Observable built before a getStatusFlag call keeps its source.
        if (MemoryCache.hasData(cacheKey)) {
            observable = MemoryCache.observeValue(cacheKey)
        } else {
            observable = dataProvider.getServiceProvider().createService(false).getPageGuide(UrlParams().withDefaults(dataProvider).params)
                    .compose(ObservableTransformer<String, String> { PgLevelTransformer.applySchedulers(it) })
                    .map(Function<String, Int> { LevelParser.parseLevel(it) })
                    .doOnNext(Consumer<Int> { LevelSaver.saveLevel(it) })
        }

        return observable
    }

    private object ResultTransformer {
        fun applySchedulers(it: Observable<String>): ObservableSource<String> {
            return it.ioToMainObservable()
        }
    }

    private object OkResultMatcher {
        fun containsOk(it: String): Boolean {
            // Lowercased first, so OK, Ok and ok all give true.
            return it.lowercase().contains("ok")
        }
    }

    override fun getStatusFlag(flag: Int): Observable<Boolean> = dataProvider.getServiceProvider().createService(false).getPageGuide(
            UrlParams().withDefaults(dataProvider).also {
                // This runs while the params are being built, that is, at call time before any
                // subscription, so the cache is cleared even if the returned Observable is never
                // subscribed.
                MemoryCache.remove(cacheKey)
                // The level goes under l as an Int, e.g. flag 12 sends l=12.
                it.putInt("l", flag)
            }.params
    ).compose(ObservableTransformer<String, String> { ResultTransformer.applySchedulers(it) })
            .map(Function<String, Boolean> { OkResultMatcher.containsOk(it) })

    companion object {
        @JvmField
        var cacheKey = "getPGLevel"
    }
}
