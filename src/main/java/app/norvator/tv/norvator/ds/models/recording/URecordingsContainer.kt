/*
 * Matches programs, series and stop markers against recording lists and turns the result into a
 * PVR status code. Lookups return the first entry with a matching id, or with matching station
 * number and start time, skipping null entries; filterStopMarkers keeps only markers that such a
 * lookup resolves. The getRecordedType overloads go from a container to lists, then through
 * feature flags to two booleans, and finally to one of four PvrFilters.PvrStatus values.
 */
package app.norvator.tv.norvator.ds.models.recording

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.api3.SystemInfo
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import app.norvator.tv.norvator.pvr.PvrFilters
import kotlin.jvm.JvmStatic

object URecordingsContainer {
    @JvmStatic
    fun getSeriesMatchedToProgram(
        seriesRecordings: List<SeriesRecording>,
        program: Program
    ): SeriesRecording? {
        for (info in seriesRecordings) {
            if (info != null && info.id == program.seriesId) {
                return info
            }
        }
        return null
    }

    @JvmStatic
    fun getSeriesMatchedToID(
        seriesRecordings: List<SeriesRecording>,
        id: Int
    ): SeriesRecording? {
        for (info in seriesRecordings) {
            if (info != null && info.id == id) {
                return info
            }
        }
        return null
    }

    @JvmStatic
    fun getRecordingsMatchedToSeriesId(
        recordings: List<Recording>,
        id: Int
    ): List<Recording> {
        val seriesRecordings = mutableListOf<Recording>()

        // Collects every recording with the given series id, keeping list order; no match gives an
        // empty list.
        recordings.forEach {
            if (it.seriesId == id) {
                seriesRecordings.add(it)
            }
        }
        return seriesRecordings
    }

    @JvmStatic
    fun filterStopMarkers(
        recordings: List<Recording>,
        stopMarkers: List<RecordingStopMarker>
    ): List<RecordingStopMarker> {
        val filterStopMarkers = mutableListOf<RecordingStopMarker>()
        // A marker is kept only if some recording has the same station number and start time; kept
        // markers stay in stopMarkers order.
        for (marker in stopMarkers) {
            val recording = getRecordingMatchedToStation(recordings, marker.stationId, marker.startTime)
            if (recording != null) {
                filterStopMarkers.add(marker)
            }
        }
        return filterStopMarkers
    }

    @JvmStatic
    fun getRecordingMatchedToStation(
        recordings: List<Recording>,
        stationId: Long,
        startTime: Long
    ): Recording? {
        // Converted once outside the loop; the start time is checked first, so each recording's id
        // is converted only when its start already matches.
        val stationNumber: Int = UChannel.stationIdFromLangStationId(stationId)
        for (info in recordings) {
            if (info != null && info.startTime == startTime) {
                val recordStationId: Int = UChannel.stationIdFromLangStationId(info.langStationId)
                if (recordStationId == stationNumber) {
                    return info
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getRecordedType(
        program: Program,
        container: RecordingsContainer,
        dp: ServiceComponent
    ): Int {
        // Unpacks the container's recordings and series lists and defers to the list-based
        // overload.
        return getRecordedType(
            program,
            container.recordings,
            container.series,
            dp
        )
    }

    @JvmStatic
    fun getRecordedType(
        program: Program,
        recordings: List<Recording>?,
        seriesRecordings: List<SeriesRecording>?,
        dp: ServiceComponent
    ): Int {
        var hasRecording = false
        var hasSerie = false
        // Single recordings count only when the PVR feature is on and the device is not a tablet;
        // otherwise hasRecording stays false.
        if (dp.flavorConstants.isFeaturePvr) {
            val systemInfo: SystemInfo = dp.systemInfo
            if (!systemInfo.isTablet()) {
                hasRecording = UProgram.isRecorded(
                    program,
                    recordings
                )
            }
        }
        // The series check depends only on the NPVR series feature, not on the tablet check.
        if (dp.flavorConstants.isFeatureNpvrSeries) {
            hasSerie = UProgram.isSeriesRecorded(
                program,
                seriesRecordings
            )
        }
        return getRecordedType(
            hasRecording,
            hasSerie
        )
    }

    @JvmStatic
    fun getRecordedType(hasRecording: Boolean, hasSerie: Boolean): Int {
        // Both true gives RECORDED_AND_RECURRING, only hasRecording gives RECORDED, only hasSerie
        // gives RECURRING, neither gives NOT_RECORDED.
        return if (hasRecording && hasSerie) {
            PvrFilters.PvrStatus.RECORDED_AND_RECURRING
        } else if (hasRecording) {
            PvrFilters.PvrStatus.RECORDED
        } else if (hasSerie) {
            PvrFilters.PvrStatus.RECURRING
        } else {
            PvrFilters.PvrStatus.NOT_RECORDED
        }
    }

}
