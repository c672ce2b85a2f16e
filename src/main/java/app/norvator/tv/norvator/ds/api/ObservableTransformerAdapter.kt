/*
 * Lets a plain function be passed to compose(). apply hands the upstream Observable to that
 * function and returns whatever it produces, unchanged.
 */
package app.norvator.tv.norvator.ds.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

// Adapts a Kotlin function to the transformer interface [ObservableTransformer].
internal class ObservableTransformerAdapter<Upstream, Downstream>(private val function: (Observable<Upstream>) -> ObservableSource<Downstream>) : ObservableTransformer<Upstream, Downstream> {

    override fun apply(p: Observable<Upstream>): ObservableSource<Downstream> {
        return function(p)
    }
}
