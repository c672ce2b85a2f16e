package app.norvator.tv.norvator.pvr.overview.lpvr

import b.b.p
import b.b.s
import b.b.t

/**
 * Lets a lambda be used as a t; a passes the whole upstream to it.
 */
private class SingleTransformAdapter<T : Any, R : Any>(
    private val function: (p<T>) -> s<R>
) :
    t<T, R> {
    override fun a(upstream: p<T>): s<R> {
        return function(upstream)
    }
}
