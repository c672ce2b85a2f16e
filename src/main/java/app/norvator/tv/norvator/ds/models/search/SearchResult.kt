/*
 * Collects search hits into one mutable list per kind. Each list starts empty, so callers can add
 * to it without null checks, and toString logs only the list sizes.
 */
package app.norvator.tv.norvator.ds.models.search

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.vod.Vod

/**
 * What a search found, by kind: channels, EPG programs, replays, nPVR recordings, movies, series
 * and catch-up items.
 */
class SearchResult {
    var channels: MutableList<Channel> = ArrayList()
    /**
     * EPG hits and replay hits share the Program type, so only the list they sit in tells them
     * apart.
     */
    var programs: MutableList<Program> = ArrayList()
    var replays: MutableList<Program> = ArrayList()
    var recordings: MutableList<Recording> = ArrayList()
    var vods: MutableList<Vod> = ArrayList()
    var series: MutableList<Vod> = ArrayList()
    var catchups: MutableList<Vod> = ArrayList()

    override fun toString(): String {
        return "SearchResult { channels=${channels.size}, programs=${programs.size}, replays=${replays.size}, " +
                "recordings=${recordings.size}, vods=${vods.size}, series=${series.size}, catchups=${catchups.size} }"
    }
}
