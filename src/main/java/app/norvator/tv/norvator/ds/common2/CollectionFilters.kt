/*
 * Static helpers that filter, search and split collections through the small Predicate interface.
 * retainMatching changes the given collection in place and returns it. findFirst and filterToList
 * leave the source untouched and drop null elements before the predicate is called.
 */
package app.norvator.tv.norvator.ds.common2

object CollectionFilters {

    fun interface Mapper<T, U> {
        fun map(channelEpg: T): U
    }

    @FunctionalInterface
    interface Predicate<T> {
        fun match(obj: T): Boolean
    }

    @JvmField
    val NON_NULL_FILTER = object : Predicate<Any?> {
        override fun match(obj: Any?): Boolean {
            return obj !== null
        }
    }

    @JvmStatic
    fun <T, U : T, V : MutableCollection<U>> retainMatching(collection: V, filter: Predicate<in T>): V {
        val i = collection.iterator()
        while (i.hasNext()) {
            if (!filter.match(i.next())) {
                i.remove()
            }
        }
        return collection
    }

    @JvmStatic
    fun <T> findFirst(collection: Collection<T>, filter: Predicate<in T>): T? {
        return collection.firstOrNull { it != null && filter.match(it) }
    }

    @JvmStatic
    fun <T> filterToList(collection: Collection<T>, filter: Predicate<in T>): List<T> =
        collection.filter { it != null && filter.match(it) }

    @JvmStatic
    fun <T> chunk(list: List<T>, chunkSize: Int): List<List<T>> {
        val chunks = ArrayList<List<T>>()
        val lastIndex = list.size
        if (lastIndex <= chunkSize) {
            chunks.add(list)
        } else {
            for (i in 0 until lastIndex step chunkSize) {
                val newChunkSize = if (i + chunkSize > lastIndex) (lastIndex) else i + chunkSize
                chunks.add(list.subList(i, newChunkSize))
            }
        }
        return chunks
    }

    @JvmStatic
    fun <T> indexOfMatch(list: List<T>, filter: Predicate<in T>): Int {
        for ((index, entry) in list.withIndex()) {
            if (filter.match(entry)) {
                return index
            }
        }
        return -1
    }
}
