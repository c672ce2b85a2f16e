/*
 * Wraps a Kotlin lambda as an RxJava ObservableTransformer, so apply passes the upstream
 * Observable to the lambda and returns its source.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

private class SingleTransformAdapter<T : Any, R : Any>(
    private val function: (Observable<T>) -> ObservableSource<R>
) :
    ObservableTransformer<T, R> {
    override fun apply(upstream: Observable<T>): ObservableSource<R> {
        return function(upstream)
    }
}
