package app.norvator.tv.norvator.ds.api3

import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import b.b.d.f

/**
 * Keeps only the position. The rest of the marker is dropped.
 */
val RecordingPositionMapper = f<RecordingStopMarker, Long> { it.position }
