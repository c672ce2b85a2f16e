package app.norvator.tv.norvator.catchups

import io.reactivex.functions.Consumer

/**
 * Adapts a plain function taking List<Long> to an Consumer consumer.
 */
class FunctionConsumer(private val function: (List<Long>) -> Unit) : Consumer<MutableList<Long>> {
    override fun accept(catchupDays: MutableList<Long>) {
        function(catchupDays)
    }
}
