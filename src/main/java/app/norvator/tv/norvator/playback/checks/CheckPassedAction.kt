/*
 * Marks its CheckModel passed when run, through doOnComplete in runChecks.
 */
package app.norvator.tv.norvator.playback.checks

import io.reactivex.functions.Action

internal class CheckPassedAction(private val check: CheckModel) : Action {
    override fun run() {
        check.passed = true
    }
}
