/*
 * Adapts a Kotlin no-argument lambda into a Runnable that calls it from run().
 */
package app.norvator.tv.norvator.playback.checks

class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        this.function()
    }
}
