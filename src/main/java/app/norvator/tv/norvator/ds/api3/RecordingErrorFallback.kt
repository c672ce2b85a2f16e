/*
 * Replaces any error with -1 after recording resume-position lookups.
 */
package app.norvator.tv.norvator.ds.api3

import io.reactivex.functions.Function

val RecordingErrorFallback = Function<Throwable, Long> { -1L }
