package app.norvator.tv.norvator.ds.models.stopmarker

import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program

object UStopMarker {

    /**
     * The marker of the program's broadcast: same station and start time; null when there is none.
     */
    @JvmStatic
    fun getStopMarker(stopMarkers: List<RecordingStopMarker>?, program: Program?): RecordingStopMarker? {
        if (program == null) return null
        return stopMarkers?.firstOrNull {
            it.startTime == program.startTime &&
                    UChannel.stationIdFromLangStationId(it.stationId) == UChannel.stationIdFromLangStationId(program.stationId)
        }
    }

    /**
     * Newest first.
     */
    @JvmStatic
    fun sortByCreationDate(stopMarkers: MutableList<StopMarker>) {
        stopMarkers.sortByDescending { it.creationDate }
    }
}
