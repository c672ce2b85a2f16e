package app.norvator.tv.norvator.ds.api

import b.b.j_2
import b.b.n
import b.b.o

// Adapts a Kotlin function to the transformer interface [o].
internal class SingleFunctionAdapter<Upstream, Downstream>(private val function: (j_2<Upstream>) -> n<Downstream>) : o<Upstream, Downstream> {
    /**
     * Calls the wrapped function on the upstream and returns its result unchanged.
     */
    override fun a(p: j_2<Upstream>): n<Downstream> {
        return function(p)
    }
}
