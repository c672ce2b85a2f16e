/*
 * A process-wide in-memory key/value cache holding up to 50 entries, evicting the least recently
 * used, and reached through static companion calls. The single instance is created lazily via the
 * private Holder object. Callers either read raw values or get an Observable or Single that looks
 * up the key only when subscribed.
 */
package app.norvator.tv.norvator.ds.common2

import android.util.LruCache
import app.norvator.tv.norvator.ds.models.Copyable
import app.norvator.tv.norvator.ds.models.channel.CloneableChannelsList

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

class MemoryCache private constructor(val lru: LruCache<Any, Any> = LruCache(50)) {

    companion object CacheAccess {

        val instance by lazy { Holder.HOLDER }

        @JvmStatic
        fun clear() {
            instance.evictAll()
        }

        @JvmStatic
        fun <T> put(key: String, o: T) {
            instance.lru.put(key, o)
        }

        @JvmStatic
        fun remove(key: String) {
            instance.lru.remove(key)
        }

        @JvmStatic
        fun hasData(key: String): Boolean {
            val o = instance.read(key)
            // An empty CloneableChannelsList is reported as no data, just like a missing key.
            return o != null && !(o is CloneableChannelsList && o.channels.isEmpty())
        }

        @JvmStatic
        fun <T : Any> observeValue(key: String): Observable<T> {
            return Observable.create(ObservableOnSubscribe<T> { e ->
                val o = instance.read(key)
                // On a miss the value call is skipped; e.onComplete() below still runs either way.
                if (o != null) {
                    e.onNext(o as T)
                }
                e.onComplete()
            })
        }

        @JvmStatic
        fun <T> get(key: String): T {
            return instance.read(key) as T
        }

        @JvmStatic
        fun <T : Copyable<T>> observeCopy(key: String): Observable<T> {
            return Observable.create(ObservableOnSubscribe<T> { e ->
                e.onNext((instance.read(key) as T).copy())
                e.onComplete()
            })
        }

        @JvmStatic
        fun <T> observeList(key: String): Observable<List<T>> {
            return Observable.create(ObservableOnSubscribe<List<T>> { e ->
                val list = ArrayList<T>()
                list.addAll(
                    (instance.read(key) as List<T>?)!!
                )
                e.onNext(list)
                e.onComplete()
            })
        }

        @JvmStatic
        fun <T> observeSingleList(key: String): Single<List<T>> {
            return Single.create(SingleOnSubscribe<List<T>> { e ->
                val list = ArrayList<T>()
                list.addAll(
                    (instance.read(key) as List<T>?)!!
                )
                e.onSuccess(list)
            })
        }
    }

    private fun read(key: String): Any? {
        return lru.get(key)
    }

    private fun evictAll() {
        lru.evictAll()
    }

    private object Holder {
        val HOLDER = MemoryCache()
    }
}
