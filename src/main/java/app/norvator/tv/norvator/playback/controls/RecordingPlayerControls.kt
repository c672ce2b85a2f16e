/*
 * Specializes PlaybackControlsView for recordings by setting the shared controls state's label
 * from a string resource and setting its numeric type.
 */
package app.norvator.tv.norvator.playback.controls

import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.playback.PlayerView
import app.norvator.tv.norvator.stats.PlayerStatsTracker
import nl.wellaria.gelsennettv.R

class RecordingPlayerControls(activity: LifecycleObservableActivity,
                              playerView: PlayerView,
                              statsController: PlayerStatsTracker
) : PlaybackControlsView(activity, playerView, statsController) {
    init {
        // This block runs after the PlaybackControlsView constructor, so controlsState already
        // exists and these values replace any that were set there.
        controlsState.typeString = activity.getString(R.string.recording)
        // 3 marks the recording controls type
        controlsState.type = 3
    }
}
