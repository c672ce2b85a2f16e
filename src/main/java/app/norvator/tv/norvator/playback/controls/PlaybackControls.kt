/*
 * Declares what a playback controls view offers beyond PlaybackControls2: a channel list, the
 * recording icon and recording state, restart mode with its start time, playback segments reported
 * with an end-date listener, the current program, and periodic task scheduling.
 */
package app.norvator.tv.norvator.playback.controls

import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program

interface PlaybackControls : PlaybackControls2 {
    fun canShowControls(): Boolean
    fun setChannelList(list: List<Channel>)
    fun hasChannelList(): Boolean
    fun setShouldRecordIconBeShown(shouldBeShown: Boolean)
    fun isRestartMode(): Boolean
    fun setRecordingItem(isRecording: Boolean)
    fun setPlaybackSegments(segments: List<Pair<Long, Long>>, endDateListener: ValueListener<Long>)
    fun setRestart(restart: Boolean)
    fun setRestartEnabled(enabled: Boolean)
    fun setTitle2(removePostRoll: String)
    /**
     * Returns the controls as PlaybackControls2, so calls from that interface can be chained.
     */
    fun setProgram(program: Program) : PlaybackControls2
    fun setRestartStartTime(restartStartTime: Long)
    /**
     * Returns the controls themselves, so further calls can be chained after scheduling.
     */
    fun schedule(delay: Long, period: Long, task: Runnable) : PlaybackControls
}
