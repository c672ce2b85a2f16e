package app.norvator.tv.norvator.ds.common2

import android.util.LruCache
import app.norvator.tv.norvator.ds.models.Copyable
import app.norvator.tv.norvator.ds.models.channel.CloneableChannelsList

import b.b.p
import b.b.r
import b.b.w
import b.b.z

/**
 * With no size override, LruCache counts every entry as 1, so this holds at most 50 entries and
 * drops the least recently used when full.
 */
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
            // A CloneableChannelsList with no channels counts as no data, so callers treat it like
            // a miss.
            return o != null && !(o is CloneableChannelsList && o.channels.isEmpty())
        }

        @JvmStatic
        fun <T> observeValue(key: String): p<T> {
            return p.a(r<T> { e ->
                val o = instance.read(key)
                // On a miss the value call is skipped; e.a() below still runs either way.
                if (o != null) {
                    e.a(o as T)
                }
                e.a()
            })
        }

        @JvmStatic
        fun <T> get(key: String): T {
            return instance.read(key) as T
        }

        @JvmStatic
        fun <T : Copyable<T>> observeCopy(key: String): p<T> {
            return p.a(r<T> { e ->
                e.a((instance.read(key) as T).copy())
                e.a()
            })
        }

        @JvmStatic
        fun <T> observeList(key: String): p<List<T>> {
            return p.a(r<List<T>> { e ->
                val list = ArrayList<T>()
                list.addAll(
                    (instance.read(key) as List<T>?)!!
                )
                e.a(list)
                e.a()
            })
        }

        @JvmStatic
        fun <T> observeSingleList(key: String): w<List<T>> {
            return w.a(z<List<T>> { e ->
                val list = ArrayList<T>()
                list.addAll(
                    (instance.read(key) as List<T>?)!!
                )
                e.a(list)
            })
        }
    }

    /**
     * Null when the key was never put, was removed, or was evicted.
     */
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
