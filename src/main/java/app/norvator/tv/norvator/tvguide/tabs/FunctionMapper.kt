/*
 * Wraps a function from an Observable to an ObservableSource as an RxJava ObservableTransformer,
 * whose apply simply calls that function.
 */
package app.norvator.tv.norvator.tvguide.tabs

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal class FunctionMapper<U : Any, D : Any>(private val function: (Observable<U>)->ObservableSource<D>) : ObservableTransformer<U, D> {
    override fun apply(single: Observable<U>): ObservableSource<D> = function(single)
}
