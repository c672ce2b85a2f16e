package app.norvator.tv.norvator.ds.api

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

// Adapts a Kotlin function to the transformer interface [MaybeTransformer].
internal class SingleFunctionAdapter<Upstream, Downstream>(private val function: (Maybe<Upstream>) -> MaybeSource<Downstream>) : MaybeTransformer<Upstream, Downstream> {
    /**
     * Calls the wrapped function on the upstream and returns its result unchanged.
     */
    override fun apply(p: Maybe<Upstream>): MaybeSource<Downstream> {
        return function(p)
    }
}
