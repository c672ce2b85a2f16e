package app.norvator.tv.norvator.pvr.overview.lpvr

import b.b.d.f

/**
 * Lets a Kotlin lambda be used as an f; a forwards each input to it.
 */
private class FunctionAdapter<in T : Any, out R : Any>(private val function: (T) -> R) :
    f<T, R> {
    override fun a(input: T): R {
        return function(input)
    }
}
