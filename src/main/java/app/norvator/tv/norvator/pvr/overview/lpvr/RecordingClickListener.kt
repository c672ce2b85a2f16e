/*
 * Starts playback of a clicked LPVR recording by launching the intent that PlaybackIntents builds
 * for it; as a stateless object, one instance can be shared across adapters.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import android.content.Context
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.playback.PlaybackIntents

internal object RecordingClickListener : LpvrRecordingClickListener {
    override fun onLpvrRecordingClicked(context: Context, lpvrRecording: LpvrRecording) {
        context.startActivity(PlaybackIntents.lpvrRecordingIntent(context, lpvrRecording))
    }
}
