/*
 * Reads the position from a VodStopMarker so vod lookups yield a Long.
 */
package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker
import io.reactivex.functions.Function

val VodPositionMapper = Function<VodStopMarker, Long> { it.position }
