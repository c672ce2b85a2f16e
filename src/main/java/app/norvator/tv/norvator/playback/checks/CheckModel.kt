/*
 * Pairs a check's Completable with a flag recording that it completed.
 */
package app.norvator.tv.norvator.playback.checks

import io.reactivex.Completable

data class CheckModel(
    val condition: Completable,
    var passed: Boolean = false
)
