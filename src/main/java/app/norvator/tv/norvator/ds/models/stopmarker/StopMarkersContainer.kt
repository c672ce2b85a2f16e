package app.norvator.tv.norvator.ds.models.stopmarker

import com.google.gson.annotations.SerializedName

/**
 * All stop markers of the user: movies and recordings/replays.
 */
class StopMarkersContainer {
    @SerializedName("vods")
    var vods: MutableList<VodStopMarker> = ArrayList()

    @SerializedName("recordingStopMarkers")
    var recordingStopMarkers: MutableList<RecordingStopMarker> = ArrayList()
}
