package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker
import b.b.d.f

/**
 * Keeps only the position. The rest of the marker is dropped.
 */
val VodPositionMapper = f<VodStopMarker, Long> { it.position }
