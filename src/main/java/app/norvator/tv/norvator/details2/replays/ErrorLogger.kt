/*
 * Rx error consumer that prints the stack trace of each Throwable it receives; accept forwards to
 * logError.
 */
package app.norvator.tv.norvator.details2.replays

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e:Throwable) {
        e.printStackTrace()
    }
}
