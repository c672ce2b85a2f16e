package app.norvator.tv.norvator.ds.models.recording

import com.google.gson.annotations.SerializedName

/**
 * The user's nPVR state: recordings, recorded series, the storage limit (seconds) and how long a
 * recording is kept (ms).
 */
class RecordingsContainer {
    @SerializedName("recordings")
    var recordings: MutableList<Recording> = ArrayList()

    @SerializedName("series")
    var series: MutableList<SeriesRecording> = ArrayList()

    @SerializedName("durationLimit")
    var durationLimit: Long = 0L

    @SerializedName("expirationTimeInMilliseconds")
    var expirationTimeInMilliseconds: Long = 0L

    /**
     * The same values in new lists, so filtering the copy leaves this container as it is.
     */
    fun copy(): RecordingsContainer = RecordingsContainer().also {
        it.recordings = ArrayList(recordings)
        it.series = ArrayList(series)
        it.durationLimit = durationLimit
        it.expirationTimeInMilliseconds = expirationTimeInMilliseconds
    }
}
