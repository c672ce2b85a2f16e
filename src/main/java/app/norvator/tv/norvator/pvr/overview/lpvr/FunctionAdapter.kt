/*
 * Wraps a Kotlin lambda as an RxJava Function whose apply simply forwards each input to it.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import io.reactivex.functions.Function

private class FunctionAdapter<T : Any, R : Any>(private val function: (T) -> R) :
    Function<T, R> {
    override fun apply(input: T): R {
        return function(input)
    }
}
