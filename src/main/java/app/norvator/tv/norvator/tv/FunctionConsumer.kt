package app.norvator.tv.norvator.tv

import io.reactivex.functions.Consumer

/**
 * Wrapper to help push function references down
 * @param function the Function to be wrapped
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    /**
     * Lets a function reference such as this::updatePrograms be passed where a Consumer is
     * expected.
     */
    override fun accept(t: T) = function(t)
}
