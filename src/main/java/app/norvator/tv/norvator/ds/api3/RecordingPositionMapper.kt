/*
 * Pulls the position out of a RecordingStopMarker so a recording lookup yields a Long.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import io.reactivex.functions.Function

val RecordingPositionMapper = Function<RecordingStopMarker, Long> { it.position }
