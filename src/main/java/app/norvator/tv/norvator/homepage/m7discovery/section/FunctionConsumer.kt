/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each accepted value straight through.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(value: T) {
        function(value)
    }

}
