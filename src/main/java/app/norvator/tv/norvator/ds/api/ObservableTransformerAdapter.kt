package app.norvator.tv.norvator.ds.api

import b.b.p
import b.b.s
import b.b.t

// Adapts a Kotlin function to the transformer interface [t].
internal class ObservableTransformerAdapter<Upstream, Downstream>(private val function: (p<Upstream>) -> s<Downstream>) : t<Upstream, Downstream> {

    /**
     * Calls the wrapped function on the upstream and returns its result unchanged.
     */
    override fun a(p: p<Upstream>): s<Downstream> {
        return function(p)
    }
}
