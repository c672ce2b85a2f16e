package app.norvator.tv.norvator.catchups

import b.b.d.e_2

/**
 * Adapts a plain function taking List<Long> to an e_2 consumer.
 */
class FunctionConsumer(private val function: (List<Long>) -> Unit) : e_2<MutableList<Long>> {
    override fun accept(catchupDays: MutableList<Long>) {
        function(catchupDays)
    }
}
